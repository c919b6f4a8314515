/*
 * Loads an image, keeps a target resolution that resize adjusts, and writes the loaded pixels
 * scaled to that target as JPEG or PNG. read must come first. resize calls can be chained, and
 * each one fits the current target rather than the source size. Every write rescales from the
 * loaded image, so writing leaves the state unchanged.
 */
package com.jaltatia.omada.common.util.image;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.imageio.ImageIO;

public class ImageResizer {
    public static final int MODE_SHRINK = 0;
    public static final int MODE_ENLARGE = 1;
    public static final int MODE_KEEP = 2;

    private Resolution target;
    private BufferedImage image;

    public static ImageResizer read(InputStream input) throws IOException {
        ImageResizer resizer = new ImageResizer();
        resizer.image = ImageIO.read(input);
        resizer.target = new Resolution(resizer.image.getWidth(), resizer.image.getHeight());
        return resizer;
    }

    /**
     * MODE_SHRINK leaves alone an image already within the bounds, and MODE_ENLARGE leaves alone
     * one already covering them. MODE_KEEP and any other value always fit the target to the
     * bounds, keeping the aspect ratio.
     */
    public ImageResizer resize(Resolution resolution, int mode) {
        switch (mode) {
        case MODE_SHRINK:
            if (target.isAtMost(resolution)) return this;
            break;

        case MODE_ENLARGE:
            if (target.isAtLeast(resolution)) return this;
            break;
        }

        this.target = target.fit(resolution);
        return this;
    }

    public void writeJpeg(OutputStream output) throws IOException {
        Image scaledImage = image.getScaledInstance(target.getWidth(), target.getHeight(), Image.SCALE_SMOOTH);
        // TYPE_INT_RGB has no alpha, so the image is drawn over a white background and transparent
        // pixels come out white.
        BufferedImage buffered = new BufferedImage(target.getWidth(), target.getHeight(),
                BufferedImage.TYPE_INT_RGB);
        Graphics2D graphics = buffered.createGraphics();
        graphics.drawImage(scaledImage, 0, 0, Color.WHITE, null);
        graphics.dispose();
        ImageIO.write(buffered, "jpg", output);
    }

    public void writePng(OutputStream output) throws IOException {
        Image scaledImage = image.getScaledInstance(target.getWidth(), target.getHeight(), Image.SCALE_SMOOTH);
        BufferedImage buffered = new BufferedImage(target.getWidth(), target.getHeight(),
                BufferedImage.TYPE_INT_ARGB);
        Graphics2D graphics = buffered.createGraphics();
        graphics.drawImage(scaledImage, 0, 0, null);
        graphics.dispose();
        ImageIO.write(buffered, "png", output);
    }

    public Resolution getTarget() {
        return target;
    }
}
