package com.elvato.app.displayingbitmaps.ui;

import java.util.Random;

/**
 * Picks opaque colours for the action bar at random from a small fixed set.
 */
public class ColorGenerator {
    private static final int[] COLORS = {
            0xFFC62828, 0xFF1565C0, 0xFF2E7D32, 0xFFEF6C00, 0xFF6A1B9A, 0xFF00838F
    };
    private final Random random = new Random();

    public int getColor() {
        return COLORS[random.nextInt(COLORS.length)];
    }
}
