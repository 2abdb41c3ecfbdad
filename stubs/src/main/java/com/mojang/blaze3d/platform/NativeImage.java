// Stand-in for Mojang's NativeImage: only what this mod calls.
package com.mojang.blaze3d.platform;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.ImageIO;

/** An image's pixels in memory; read() gives RGBA whatever the file holds, as the game's does. */
public class NativeImage implements AutoCloseable {
    public enum Format { RGBA }

    private final int width;
    private final int height;
    /** Packed as the game packs them: alpha in the top byte, then blue, green, red. */
    private final int[] pixels;

    private NativeImage(int width, int height, int[] pixels) {
        this.width = width;
        this.height = height;
        this.pixels = pixels;
    }

    public static NativeImage read(InputStream stream) throws IOException {
        BufferedImage image = ImageIO.read(stream);
        if (image == null) throw new IOException("Not an image");
        int[] pixels = new int[image.getWidth() * image.getHeight()];
        for (int y = 0; y < image.getHeight(); y++) for (int x = 0; x < image.getWidth(); x++) {
            int argb = image.getRGB(x, y);
            // ARGB to ABGR: swap red and blue.
            pixels[x + y * image.getWidth()] = argb & 0xFF00FF00 | (argb >> 16 & 0xFF) | (argb & 0xFF) << 16;
        }
        return new NativeImage(image.getWidth(), image.getHeight(), pixels);
    }

    public int getWidth() { return width; }

    public int getHeight() { return height; }

    public Format format() { return Format.RGBA; }

    public int getPixelRGBA(int x, int y) {
        if (x < 0 || y < 0 || x >= width || y >= height) throw new IllegalArgumentException("(" + x + ", " + y + ") outside of image bounds (" + width + ", " + height + ")");
        return pixels[x + y * width];
    }

    /** The stand-in holds no native memory. */
    @Override
    public void close() {}
}
