package com.elvato.app.displayingbitmaps.ui;

import java.io.File;

/**
 * Maps a bare file name to a File; each subclass chooses the directory.
 */
abstract class FileResolver {
    /**
     * Resolve the given file name within the proper directory.
     *
     * @param fileName The name of the file to be resolved.
     * @return The resolved File
     */
    public abstract File resolve (String fileName);
}
