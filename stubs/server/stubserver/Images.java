// Stand-in for the app's backend: the placeholder images (default avatar, default cover, map) and picture display copies.
package stubserver;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import javax.imageio.ImageIO;

final class Images {

    static final int COVER_W = 616, COVER_H = 308;
    private static byte[] avatar, cover;

    private static byte[] encode(BufferedImage img, String format) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            if (!ImageIO.write(img, format, out)) throw new IOException("no writer for " + format);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** noavatar_middle.gif: a grey head and shoulders on a light square. */
    static synchronized byte[] defaultAvatar() {
        if (avatar == null) {
            BufferedImage img = new BufferedImage(120, 120, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = img.createGraphics();
            g.setColor(new Color(0xE8E8E8));
            g.fillRect(0, 0, 120, 120);
            g.setColor(new Color(0xA0A0A0));
            g.fillOval(38, 18, 44, 44);
            g.fillOval(18, 70, 84, 80);
            g.dispose();
            avatar = encode(img, "gif");
        }
        return avatar;
    }

    /** default_cover.jpg: a sky-to-sea gradient with a mountain line. */
    static synchronized byte[] defaultCover() {
        if (cover == null) {
            BufferedImage img = new BufferedImage(COVER_W, COVER_H, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = img.createGraphics();
            for (int y = 0; y < COVER_H; y++) {
                g.setColor(new Color(90 + y * 60 / COVER_H, 150 + y * 40 / COVER_H, 220 - y * 60 / COVER_H));
                g.drawLine(0, y, COVER_W, y);
            }
            g.setColor(new Color(0x4A6B3A));
            g.fillPolygon(new int[] {0, 150, 260, 400, 520, COVER_W, COVER_W, 0},
                    new int[] {240, 120, 200, 90, 180, 150, COVER_H, COVER_H}, 8);
            g.dispose();
            cover = encode(img, "jpg");
        }
        return cover;
    }

    /** A small map image with a marker placed by longitude/latitude on a world grid. */
    static byte[] map(double lat, double lon) {
        int w = 300, h = 150;
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(0xDDEEFF));
        g.fillRect(0, 0, w, h);
        g.setColor(new Color(0xB0C4D8));
        for (int x = 0; x < w; x += 25) g.drawLine(x, 0, x, h);
        for (int y = 0; y < h; y += 25) g.drawLine(0, y, w, y);
        int px = (int) ((lon + 180) / 360 * w), py = (int) ((90 - lat) / 180 * h);
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setColor(Color.RED);
        g.fillOval(px - 6, py - 6, 12, 12);
        g.setColor(Color.WHITE);
        g.setStroke(new BasicStroke(2));
        g.drawOval(px - 6, py - 6, 12, 12);
        g.dispose();
        return encode(img, "png");
    }

    /** A JPEG copy at most maxWidth wide; size gets its width and height. Null when the bytes are no readable image. */
    static byte[] displayCopy(byte[] data, int maxWidth, int[] size) {
        try {
            BufferedImage src = ImageIO.read(new ByteArrayInputStream(data));
            if (src == null) return null;
            int w = src.getWidth(), h = src.getHeight();
            if (w > maxWidth) {
                h = Math.max(1, h * maxWidth / w);
                w = maxWidth;
            }
            BufferedImage out = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = out.createGraphics();
            g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
            g.setColor(Color.WHITE);
            g.fillRect(0, 0, w, h);
            g.drawImage(src, 0, 0, w, h, null);
            g.dispose();
            size[0] = w;
            size[1] = h;
            return encode(out, "jpg");
        } catch (Exception e) {
            return null;
        }
    }

    /** Content type from the first bytes. */
    static String type(byte[] b) {
        if (b.length > 3 && (b[0] & 0xFF) == 0xFF && (b[1] & 0xFF) == 0xD8) return "image/jpeg";
        if (b.length > 3 && (b[0] & 0xFF) == 0x89 && b[1] == 'P') return "image/png";
        if (b.length > 3 && b[0] == 'G' && b[1] == 'I' && b[2] == 'F') return "image/gif";
        return "application/octet-stream";
    }
}
