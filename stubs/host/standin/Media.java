/*
 * Stand-in (not part of the app): makes the plain placeholder files that the server stand-in
 * serves in place of the real media, at run time and from nothing fetched: a valid MP4 with no
 * tracks, a few silent MP3 frames, a solid-colour PNG or JPEG whose colour follows its name,
 * the compressed lyric (.krc) and score (.nmel) files made from a song's title, and zip archives.
 */
package standin;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

final class Media {
    private Media() {
    }

    /** An MP4 of 2 s with no tracks: an ftyp box and a moov box holding its mvhd. */
    static byte[] mp4() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        box(out, "ftyp", "isom".getBytes(StandardCharsets.US_ASCII), i32(0x200), "isommp41".getBytes(StandardCharsets.US_ASCII));
        ByteArrayOutputStream mvhd = new ByteArrayOutputStream();
        int[] fields = {0, 0, 0, 1000, 2000, 0x00010000};    // version+flags, times, timescale, duration, rate
        for (int f : fields) mvhd.write(i32(f), 0, 4);
        mvhd.write(new byte[]{1, 0}, 0, 2);                  // volume 1.0
        mvhd.write(new byte[10], 0, 10);                     // reserved
        int[] matrix = {0x00010000, 0, 0, 0, 0x00010000, 0, 0, 0, 0x40000000};
        for (int m : matrix) mvhd.write(i32(m), 0, 4);
        mvhd.write(new byte[24], 0, 24);                     // pre-defined
        mvhd.write(i32(1), 0, 4);                            // next track id
        ByteArrayOutputStream moov = new ByteArrayOutputStream();
        box(moov, "mvhd", mvhd.toByteArray());
        box(out, "moov", moov.toByteArray());
        return out.toByteArray();
    }

    /** About one second of silent MPEG-1 Layer III frames (128 kbit/s, 44.1 kHz, mono). */
    static byte[] mp3() {
        byte[] out = new byte[417 * 38];
        for (int f = 0; f < 38; f++) {
            int o = f * 417;
            out[o] = (byte) 0xFF;
            out[o + 1] = (byte) 0xFB;
            out[o + 2] = (byte) 0x90;
            out[o + 3] = (byte) 0xC4;
        }
        return out;
    }

    /** A solid picture, PNG or JPEG after the name's extension, in a colour that follows the name. */
    static byte[] picture(String name, int w, int h) {
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((name.hashCode() & 0xFFFF) / 65536f, 0.55f, 0.8f);
        for (int y = 0; y < h; y++) for (int x = 0; x < w; x++) img.setRGB(x, y, rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, name.toLowerCase().endsWith(".png") ? "png" : "jpg", out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }

    /**
     * The lyric file that LyricParser reads: a 4-byte header, then zlib-deflated UTF-8 lines, one
     * timed line of the title with each character as a word, 400 ms apiece.
     */
    static byte[] krc(String title, String singer) {
        StringBuilder sb = new StringBuilder("[ti:" + title + "]\r\n[ar:" + singer + "]\r\n");
        int n = title.codePointCount(0, title.length());
        sb.append('[').append(1000).append(',').append(n * 400).append(']');
        for (int i = 0, cp = 0; i < title.length(); i += Character.charCount(cp)) {
            cp = title.codePointAt(i);
            int k = title.codePointCount(0, i);
            sb.append('<').append(k * 400).append(",400,0>").appendCodePoint(cp);
        }
        sb.append("\r\n");
        Deflater d = new Deflater();
        d.setInput(sb.toString().getBytes(StandardCharsets.UTF_8));
        d.finish();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{'k', 'r', 'c', '1'}, 0, 4);
        byte[] buf = new byte[1024];
        while (!d.finished()) out.write(buf, 0, d.deflate(buf));
        return out.toByteArray();
    }

    /** A score file: one line per character of the title, "start duration pitch" in ms. */
    static byte[] nmel(String title) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < title.length(); i++) {
            sb.append(1000 + i * 400).append(' ').append(400).append(' ').append(60 + title.charAt(i) % 12).append('\n');
        }
        return sb.toString().getBytes(StandardCharsets.UTF_8);
    }

    static byte[] zip(Map<String, byte[]> entries) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream z = new ZipOutputStream(out)) {
            for (Map.Entry<String, byte[]> e : entries.entrySet()) {
                z.putNextEntry(new ZipEntry(e.getKey()));
                z.write(e.getValue());
                z.closeEntry();
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }

    private static void box(ByteArrayOutputStream out, String type, byte[]... parts) {
        int size = 8;
        for (byte[] p : parts) size += p.length;
        out.write(i32(size), 0, 4);
        out.write(type.getBytes(StandardCharsets.US_ASCII), 0, 4);
        for (byte[] p : parts) out.write(p, 0, p.length);
    }

    private static byte[] i32(int v) {
        return new byte[]{(byte) (v >>> 24), (byte) (v >>> 16), (byte) (v >>> 8), (byte) v};
    }
}
