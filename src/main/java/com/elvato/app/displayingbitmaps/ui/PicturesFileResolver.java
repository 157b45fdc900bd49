package com.elvato.app.displayingbitmaps.ui;

import android.os.Environment;

import java.io.File;

/**
 * Absolute path resolver to the standard directory for picture files in the device's external
 * storage area.
 */
public final class PicturesFileResolver extends FileResolver {
  @Override
  public File resolve (String fileName) {
    // Only builds the path; nothing is created or checked, and the directory may not exist.
    return new File(Environment
        .getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), fileName);
  }
}
