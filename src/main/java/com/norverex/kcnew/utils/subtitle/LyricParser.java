/*
 * Reads a lyric file, skips its first four bytes and inflates the rest to UTF-8 text, then turns
 * each CRLF-separated line into a LyricLine. Timed lines become numbered word tracks with per-word
 * timings. A few bracketed key:value header lines are kept as tagged text, and every other line is
 * dropped. A parsing error is logged and costs only the line it occurred in.
 */
package com.norverex.kcnew.utils.subtitle;

import com.example.administrator.utilcode.LogUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class LyricParser {
    private static final int[] table = new int[]{0, 0, 0, 0, 0, 0, 0,
            0, 0, 0, 0, 0, 0, 0, 0, 0};

    public LyricParser(String filename) {
        parseFile(filename);

    }

    /**
     * Returns a LyricLine or null. For example "[1000,2000]<0,500,0>Hel<500,500,0>lo" splits on
     * angle brackets into "", "0,500,0", "Hel", "500,500,0", "lo". That gives a line starting at
     * 1000 and lasting 2000, with two words and the text "Hello".
     */
    private static LyricLine parseLine(String line, int trackId) {
        try {
            LyricLine l = new LyricLine();
            if (line.matches("\\[.+\\].+")) {
                l.tag = "word" + trackId;
                String effectAndContent = line.substring(1);
                String[] split = effectAndContent.split("\\]", 2);
                String[] effectInfo = split[0].split(",");
                l.timing.start = Long.parseLong(effectInfo[0]);
                l.timing.duration = Long.parseLong(effectInfo[1]);

                if (effectInfo.length > 2)
                    l.timing.tag = effectInfo[2];

                String[] s = split[1].split("[<>]");
                for (int j = 1; j < s.length; j += 2) {
                    String[] timings = s[j].split(",");
                    // A segment with fewer than three numbers adds no word and none of its text.
                    if (timings.length < 3) {
                        continue;
                    }
                    long start = Long.parseLong(timings[0]);
                    long duration = Long.parseLong(timings[1]);
                    long extra = Long.parseLong(timings[2]);
                    LyricWord w = new LyricWord(start, duration, extra, "");
                    l.words.add(w);
                    l.text += s[j + 1];
                }

            } else {

                // The keys are found anywhere in the line, not only at its start. On a match the
                // outer brackets are stripped and the rest is split on colons, so "[ti:Song]"
                // gives tag "ti" and text "Song". An empty value such as "[ti:]" leaves no second
                // part, and the line becomes null through the catch.
                boolean hasZiDuan = line.indexOf("ar") != -1;
                boolean hasZhuanJi = line.indexOf("ti") != -1;

                boolean hasZuoCi = line.indexOf("zc") != -1;
                boolean hasZuoQu = line.indexOf("zq") != -1;
                if ((hasZiDuan || hasZhuanJi || hasZuoCi || hasZuoQu)) {
                    String[] s = line.substring(1, line.length() - 1)
                            .split(":");
                    l.tag = s[0];
                    l.text = s[1];

                } else {
                    return null;
                }

            }
            return l;
        } catch (Exception e) {
            LogUtils.log("字幕解析", "e: "+ e.getMessage());
        }
        return null;
    }

    public static String readDecompressed(String path) {
        File file = new File(path);

        byte[] input = new byte[0];
        InputStream os = null;
        try {
            input = new byte[(int) file.length()];
            os = new FileInputStream(file);
            os.read(new byte[4]);
            //前面的四个直接过滤到，然后剩下的是压缩数据
            os.read(input);
            input = CompressUtil.inflate(input);

            String content = new String(input, StandardCharsets.UTF_8);
            return content;
        } catch (IOException e1) {
            e1.printStackTrace();
        } finally {
            if (os != null) {
                try {
                    os.close();
                } catch (IOException ignored) {
                }
            }
        }
        return null;
    }

    public static List<LyricLine> parseFile(String srcFile) {
        int trackId = 1;
        List<LyricLine> content = new ArrayList<LyricLine>();

        String data = readDecompressed(srcFile);
        // An unreadable file gives no lines.
        if (data == null) {
            return content;
        }
        // Lines are split on CRLF only.
        String[] lines = data.split("\r\n");
        // trackId goes up only after a word line is kept. The first timed line is "word1" and the
        // next is "word2", and header lines between them use no number.
        for (int i = 0; i < lines.length; i++) {
            LyricLine l = parseLine(lines[i], trackId);

            if (l != null) {
                content.add(l);
                if (l.tag.indexOf("word") != -1) {
                    trackId++;
                }
            }
        }
        return content;

    }
}
