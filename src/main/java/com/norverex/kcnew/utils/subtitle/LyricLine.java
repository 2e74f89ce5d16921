/*
 * One parsed lyric line: its line timing, its word timings, the joined text and a kind tag.
 */
package com.norverex.kcnew.utils.subtitle;

import java.util.ArrayList;
import java.util.List;

public class LyricLine {
    public LyricWord timing = new LyricWord();
    public List<LyricWord> words = new ArrayList<LyricWord>();
    public String text = "";
    public String tag = "";
}
