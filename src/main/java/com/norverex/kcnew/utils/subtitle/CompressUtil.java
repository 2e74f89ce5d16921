/*
 * Compresses and decompresses bytes with java.util.zip deflate, in the zlib format that a default
 * Deflater and Inflater use. The array methods drive the codec in 1024-byte steps, and the stream
 * methods wrap a caller's stream. Errors are printed and swallowed, so callers get partial or
 * unchanged data instead of an exception.
 */
package com.norverex.kcnew.utils.subtitle;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.Inflater;
import java.util.zip.InflaterInputStream;

public abstract class CompressUtil {
    /**
     * finish() writes the last block and the trailer, and ostr itself stays open for the caller.
     */
    public static void writeDeflated(byte[] input, OutputStream ostr) {
        Deflater def = new Deflater();
        DeflaterOutputStream dos = new DeflaterOutputStream(ostr, def);
        try {
            dos.write(input, 0, input.length);
            dos.finish();
            dos.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The stream does not end a Deflater that was handed to it, so its native memory is
            // released here.
            def.end();
        }
    }

    public static byte[] deflate(byte[] input) {
        // Create the compresser
        Deflater compresser = new Deflater();

        compresser.reset();
        compresser.setInput(input);
        compresser.finish();

        // A capacity of input.length is only a starting size, and the buffer grows as needed.
        ByteArrayOutputStream bos = new ByteArrayOutputStream(input.length);
        try {
            byte[] buf = new byte[1024];
            // Once finish() is set, each deflate call copies up to 1024 bytes until the trailer is
            // out and finished() turns true.
            while (!compresser.finished()) {
                int i = compresser.deflate(buf);

                bos.write(buf, 0, i);
            }
            // Get the now compressed data
            input = bos.toByteArray();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                bos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        compresser.end();
        // on failure the input is returned unchanged
        return input;
    }

    /**
     * Returns all bytes inflated before the end of the stream or an I/O error. The source stream
     * is not closed here.
     */
    public static byte[] inflateStream(InputStream is) {
        final Inflater inf = new Inflater();
        final InflaterInputStream iis = new InflaterInputStream(is, inf);

        final int BUF_SIZE = 1024;
        int count = BUF_SIZE;
        byte[] buf = new byte[count];
        ByteArrayOutputStream output = new ByteArrayOutputStream(BUF_SIZE);

        try {
            while ((count = iis.read(buf, 0, count)) > 0) {
                output.write(buf, 0, count);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            inf.end();
        }

        return output.toByteArray();
    }

    public static byte[] inflate(byte[] input) {
        // Create the decompresser
        Inflater inflater = new Inflater();

        inflater.reset();
        inflater.setInput(input);

        ByteArrayOutputStream bos = new ByteArrayOutputStream(input.length);
        try {
            byte[] buf = new byte[1024];
            while (!inflater.finished()) {
                int i = inflater.inflate(buf);
                // Truncated data, or data that needs a dictionary, would give zero bytes on every
                // call while finished() stays false. Throwing here ends that loop instead of
                // letting it spin.
                if (i == 0 && (inflater.needsInput() || inflater.needsDictionary())) {
                    throw new IOException("incomplete deflate data");
                }

                bos.write(buf, 0, i);
            }
            // Get the now decompressed data
            input = bos.toByteArray();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                bos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        inflater.end();
        // on failure the input is returned unchanged
        return input;
    }
}
