// Stands in for the backend's picture work: banner and button art, question-bank pictures, the
// picture matcher behind /api/imgAndMatch.do, and QR codes printed on documents.
package com.orange.note.server;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Random;

import javax.imageio.ImageIO;

/**
 * Draws each served picture from fixed recipes, so the same name or id always yields the same
 * image, and matches photos by correlating normalized grey thumbnails made by signature.
 */
final class Pictures {

    private Pictures() {}

    /** Banner, button and ad art: a coloured card with a simple mark, drawn from the name. */
    static byte[] ui(String name) {
        boolean banner = name.startsWith("banner") || name.startsWith("ad");
        BufferedImage img = new BufferedImage(banner ? 720 : 96, banner ? 300 : 96, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.getHSBColor((name.hashCode() & 0xff) / 255f, 0.55f, 0.95f));
        g.fillRect(0, 0, img.getWidth(), img.getHeight());
        g.setColor(Color.WHITE);
        int s = img.getHeight() / 2;
        g.fillOval(img.getWidth() / 2 - s / 2, s / 2, s, s);
        g.dispose();
        return png(img);
    }

    /** The printed look of bank question id: lines of "text" blocks laid out from the id. */
    static BufferedImage bankImage(int id) {
        BufferedImage img = new BufferedImage(640, 320, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 640, 320);
        g.setColor(Color.BLACK);
        Random r = new Random(id * 7919L);
        for (int y = 30; y < 300; y += 45) {
            for (int x = 20 + r.nextInt(40); x < 600; x += 30 + r.nextInt(60)) {
                g.fillRect(x, y, 10 + r.nextInt(50), 12 + r.nextInt(14));
            }
        }
        g.dispose();
        return img;
    }

    /**
     * Signature of a picture: a 32x16 grey thumbnail scaled to zero mean and unit variance; null
     * for a flat picture. Two pictures match when their signatures correlate (see correlation).
     */
    static double[] signature(BufferedImage src) {
        BufferedImage t = new BufferedImage(32, 16, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = t.createGraphics();
        g.drawImage(src.getScaledInstance(32, 16, java.awt.Image.SCALE_AREA_AVERAGING), 0, 0, null);
        g.dispose();
        double[] v = new double[32 * 16];
        double mean = 0, var = 0;
        for (int i = 0; i < v.length; i++) {
            int rgb = t.getRGB(i % 32, i / 32);
            v[i] = ((rgb >> 16 & 0xff) * 299 + (rgb >> 8 & 0xff) * 587 + (rgb & 0xff) * 114) / 1000.0;
            mean += v[i] / v.length;
        }
        for (double x : v) var += (x - mean) * (x - mean) / v.length;
        if (var < 25) return null;
        for (int i = 0; i < v.length; i++) v[i] = (v[i] - mean) / Math.sqrt(var);
        return v;
    }

    /** Pearson correlation of two signatures, -1..1. */
    static double correlation(double[] a, double[] b) {
        double sum = 0;
        for (int i = 0; i < a.length; i++) sum += a[i] * b[i];
        return sum / a.length;
    }

    /** A QR code of text, as PNG. */
    static byte[] qr(String text) {
        try {
            BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
            BufferedImage img = new BufferedImage(m.getWidth(), m.getHeight(), BufferedImage.TYPE_INT_RGB);
            for (int y = 0; y < m.getHeight(); y++) {
                for (int x = 0; x < m.getWidth(); x++) {
                    img.setRGB(x, y, m.get(x, y) ? 0 : 0xffffff);
                }
            }
            return png(img);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static BufferedImage read(byte[] bytes) {
        try {
            return ImageIO.read(new ByteArrayInputStream(bytes));
        } catch (Exception e) {
            return null;
        }
    }

    static byte[] png(BufferedImage img) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            return out.toByteArray();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
