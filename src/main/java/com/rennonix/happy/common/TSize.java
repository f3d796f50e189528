/*
 * Immutable width and height pair with value-based equals and hashCode, so two sizes with equal
 * dimensions find the same map entry; for example 2 by 3 hashes to 31 * 2 + 3 = 65.
 */
package com.rennonix.happy.common;

/**
 * Width and height, usable as a hash key.
 */
public class TSize {
    final int width;
    final int height;

    public TSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof TSize && ((TSize) o).width == width && ((TSize) o).height == height;
    }

    @Override
    public int hashCode() {
        return 31 * width + height;
    }
}
