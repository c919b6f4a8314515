/*
 * Static helpers for uploaded images: reading and rewriting a file name's suffix, turning TIFF
 * streams into JPEG streams, and re-encoding a multipart file through ImageProcessor into an
 * in-memory multipart file. convertTiffToJpgIfNeeded chooses the case from the suffix, hands TIFF
 * data to tiffToJpegStream and records the conversion in the caller's ImageDTO. The three
 * MultipartFile methods buffer the whole encoded image in memory and wrap the bytes with the
 * input's name, original file name and content type.
 */
package com.jaltatia.omada.common.util.file;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

import javax.imageio.ImageIO;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.multipart.MultipartFile;

import com.jaltatia.omada.common.spring.InMemoryMultipartFile;
import com.jaltatia.omada.common.util.image.ImageProcessor;
import com.jaltatia.omada.common.util.image.OutputFormat;

public class ImageUtils {
    private static final Logger LOGGER = LoggerFactory.getLogger(ImageUtils.class);

    /**
     * Returns the input stream unchanged for any non-TIFF suffix and a new JPEG stream for .tif or
     * .tiff in any case. It returns null when the name has no dot, the image can't be read or an
     * IOException occurs, and it flags the dto only when a converted stream comes back.
     */
    public static InputStream convertTiffToJpgIfNeeded(String fileName, InputStream fis, ImageDTO dto) {
        try {
            String imageType = getFileSuffix(fileName);
            if (imageType == null) {
                LOGGER.warn("Invalid file name {}, no suffix found", fileName);
                return null;
            }
            // Locale.ROOT keeps the upper-casing the same under every default locale, so 'tif'
            // always matches TIF.
            if (imageType.toUpperCase(Locale.ROOT).equals(ImageType.TIFF.name()) ||
                    imageType.toUpperCase(Locale.ROOT).equals(ImageType.TIF.name())) {
                fis = tiffToJpegStream(fis);
                if (fis != null) {
                    dto.setConverted(true);
                }
            }
        } catch (IOException e) {
            LOGGER.warn("Failed to convert tiff to jpg: " + e.getMessage(), e);
            return null;
        }
        return fis;
    }

    public static String getFileSuffix(String fileName) {
        // Uses the last dot: 'scan.v2.TIFF' gives 'TIFF', 'name.' gives an empty suffix, and a
        // name with no dot gives null.
        int index = fileName.lastIndexOf(".");
        if (index < 0) {
            LOGGER.warn("filename is illegal: failed to get suffix of file.");
            return null;
        }
        return fileName.substring(index + 1);
    }

    public static String replaceFileSuffix(String fileName, String newSuffix) {
        int index = fileName.lastIndexOf(".");
        if (index < 0) {
            LOGGER.warn("filename is illegal: failed to get suffix of file.");
            return null;
        }
        // Keeps everything up to and including the last dot, so ('a.tif', 'jpg') gives 'a.jpg'.
        return fileName.substring(0, index + 1) + newSuffix;
    }

    public static MultipartFile convertToJpeg(final MultipartFile image) throws IOException {
        try (var out = new ByteArrayOutputStream()) {
            final var processor = ImageProcessor.load(image.getInputStream());
            // Images with an alpha channel are written as PNG so their transparency is kept; only
            // images without one become JPEG.
            if (processor.getMetadata().hasAlpha()) {
                processor.resize(OutputFormat.PNG, 0).writeTo(out);
            } else {
                processor.resize(OutputFormat.JPEG, 0).writeTo(out);
            }
            return new InMemoryMultipartFile(
                    image.getName(),
                    image.getOriginalFilename(),
                    image.getContentType(),
                    out.toByteArray());
        }
    }

    public static MultipartFile convertToFormat(final MultipartFile image, final OutputFormat format) throws IOException {
        try (final var out = new ByteArrayOutputStream()) {
            ImageProcessor.load(image.getInputStream())
                    .resize(format, 0)
                    .writeTo(out);
            return new InMemoryMultipartFile(
                    image.getName(),
                    image.getOriginalFilename(),
                    image.getContentType(),
                    out.toByteArray());
        }
    }

    public static MultipartFile convertAndStore(final MultipartFile image, final OutputFormat format) throws IOException {
        try (var out = new ByteArrayOutputStream()) {
            ImageProcessor.load(image.getInputStream())
                    .resize(format, 0)
                    .writeTo(out);
            return new InMemoryMultipartFile(
                    image.getName(),
                    image.getOriginalFilename(),
                    image.getContentType(),
                    out.toByteArray());
        }
    }

    private static InputStream tiffToJpegStream(InputStream inputStream) throws IOException {
        final BufferedImage bufferedImage = ImageIO.read(inputStream);
        // ImageIO.read returns null when no installed reader recognises the data, and the caller
        // then returns null too.
        if (bufferedImage == null) {
            LOGGER.warn("Failed to read image");
            return null;
        }

        // JPEG has no alpha, so each pixel's RGB value is copied into a TYPE_INT_RGB image, which
        // drops any alpha from the TIFF before encoding.
        BufferedImage newBufferedImage = new BufferedImage(bufferedImage.getWidth(), bufferedImage.getHeight(),
                BufferedImage.TYPE_INT_RGB);
        for (int i = 0; i < bufferedImage.getHeight(); i++) {
            for (int j = 0; j < bufferedImage.getWidth(); j++) {
                newBufferedImage.setRGB(j, i, bufferedImage.getRGB(j, i));
            }
        }

        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        ImageIO.write(newBufferedImage, "jpg", byteArrayOutputStream);
        byte[] fileContents = byteArrayOutputStream.toByteArray();
        // The JPEG bytes are held entirely in memory and handed back as a fresh stream that starts
        // at the first byte.
        return new ByteArrayInputStream(fileContents);
    }

    /**
     * File suffixes, upper case, of the images that are converted to JPEG before they are stored.
     */
    public enum ImageType {
        TIFF,
        TIF
    }

    /**
     * Filled in by convertTiffToJpgIfNeeded: converted is true once a TIFF image was turned into
     * JPEG.
     */
    public static class ImageDTO {
        /**
         * Starts false, so a DTO left untouched reports no conversion.
         */
        private Boolean converted = false;

        public Boolean getConverted() {
            return converted;
        }

        public void setConverted(Boolean converted) {
            this.converted = converted;
        }
    }

}
