/*
 * An immutable width and height pair, with presets, aspect-preserving fitting and size comparisons
 * used by ImageResizer.
 */
package com.jaltatia.omada.common.util.image;

public class Resolution {
    public static final Resolution SQUARE = new Resolution(256, 256);

    public static final Resolution LANDSCAPE_FULL_HD = new Resolution(1920, 1080);
    public static final Resolution PORTRAIT_FULL_HD = new Resolution(1080, 1920);

    private final int width;
    private final int height;

    public Resolution(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /**
     * Scales this size, up or down, to the largest size at the same aspect ratio that fits in
     * target. The side with the larger ratio is pinned to the target and the other side is
     * truncated. Example: 4000x3000 into 1920x1080 has ratios 2.08 and 2.78, so the height pins to
     * 1080 and the width becomes 4000 / 2.78 = 1440.
     */
    public Resolution fit(Resolution target) {
        int targetWidth = target.getWidth();
        int targetHeight = target.getHeight();

        double widthRatio = ((double) this.width) / targetWidth;
        double heightRatio = ((double) this.height) / targetHeight;

        if (widthRatio > heightRatio) {
            return new Resolution(targetWidth, (int) (this.height / widthRatio));
        } else {
            return new Resolution((int) (this.width / heightRatio), targetHeight);
        }
    }

    /**
     * Both dimensions must pass, so 1920x1000 is neither at least nor at most 1080x1920.
     */
    public boolean isAtLeast(Resolution target) {
        if (this.height >= target.height && this.width >= target.width) return true;
        return false;
    }

    public boolean isAtMost(Resolution target) {
        if (this.height <= target.height && this.width <= target.width) return true;
        return false;
    }

    public boolean isPortrait() {
        return height > width;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    @Override
    public String toString() {
        return "Resolution(width=" + this.getWidth() + ", height=" + this.getHeight() + ")";
    }
}
