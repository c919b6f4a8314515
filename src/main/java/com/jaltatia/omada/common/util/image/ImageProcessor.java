/*
 * Wraps one decoded image. load reads it with ImageIO and getMetadata reports on that source.
 * resize draws the source into a new image of the target format's pixel type, and the Output it
 * returns writes that image through ImageIO under the format's name. The source image is never
 * changed, so resize can be called again with another format or size.
 */
package com.jaltatia.omada.common.util.image;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.imageio.ImageIO;

/**
 * Reads an image, and writes it again in a chosen format, scaled down when asked.
 */
public class ImageProcessor {

    private final BufferedImage image;

    private ImageProcessor(BufferedImage image) {
        this.image = image;
    }

    /**
     * Throws IOException when no ImageIO reader knows the stream.
     */
    public static ImageProcessor load(InputStream input) throws IOException {
        BufferedImage image = ImageIO.read(input);
        if (image == null) {
            throw new IOException("Unsupported image format");
        }
        return new ImageProcessor(image);
    }

    public Metadata getMetadata() {
        return new Metadata(image);
    }

    /**
     * Scales the image so that neither side exceeds maxSide, keeping its aspect ratio; 0 keeps the
     * size. JPEG has no alpha channel, so transparent pixels become opaque.
     */
    public Output resize(OutputFormat format, int maxSide) {
        int width = image.getWidth();
        int height = image.getHeight();
        // Scales by the longer side: 4000x3000 with maxSide 1000 gives scale 0.25 and 1000x750. A
        // 5000x1 image gives a height of 0.02, which rounds to 0 and is then raised to 1.
        if (maxSide > 0 && Math.max(width, height) > maxSide) {
            double scale = (double) maxSide / Math.max(width, height);
            width = Math.max(1, (int) Math.round(width * scale));
            height = Math.max(1, (int) Math.round(height * scale));
        }
        // PNG gets an ARGB target so transparency survives, while drawing into the RGB target for
        // JPEG drops the alpha.
        int type = format == OutputFormat.JPEG ? BufferedImage.TYPE_INT_RGB : BufferedImage.TYPE_INT_ARGB;
        BufferedImage target = new BufferedImage(width, height, type);
        Graphics2D graphics = target.createGraphics();
        graphics.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        graphics.drawImage(image, 0, 0, width, height, null);
        // Releases the graphics context once the single draw is done.
        graphics.dispose();
        return new Output(target, format);
    }

    public static class Metadata {
        private final BufferedImage image;

        Metadata(BufferedImage image) {
            this.image = image;
        }

        public boolean hasAlpha() {
            return image.getColorModel().hasAlpha();
        }
    }

    public static class Output {
        private final BufferedImage image;
        private final OutputFormat format;

        Output(BufferedImage image, OutputFormat format) {
            this.image = image;
            this.format = format;
        }

        public void writeTo(OutputStream output) throws IOException {
            ImageIO.write(image, format.getFormatName(), output);
        }
    }
}
