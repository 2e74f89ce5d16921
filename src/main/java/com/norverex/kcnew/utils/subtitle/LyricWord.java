package com.norverex.kcnew.utils.subtitle;

/**
 * A timed word. In words, start is an offset from the line's start, while a line's own timing uses
 * start as an absolute value.
 */
public class LyricWord {
    public long start;
    public long duration;
    public long extra;
    public String tag;

    public LyricWord() {
    }

    public LyricWord(long start, long duration, long extra, String tag) {
        this.start = start;
        this.duration = duration;
        this.extra = extra;
        this.tag = tag;
    }
}
