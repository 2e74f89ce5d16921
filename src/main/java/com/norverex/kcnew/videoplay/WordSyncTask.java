package com.norverex.kcnew.videoplay;

import android.view.View;

import com.norverex.kcnew.utils.subtitle.LyricLine;
import com.norverex.kcnew.utils.subtitle.LyricTextView;

import java.util.List;

/**
 * The lyric line sync of MainVideoWindow, started on a worker thread each time the lyrics start
 * again (new song, seek, restart, resume). Every 50 ms it looks at the play position on the main
 * thread, where the window's state lives, and:
 * - before the first sung line, shows the title block (the ti/ar/zc/zq lines of the .krc), then
 *   in the last 4 s the countdown, one dot going out each second;
 * - hands the sung lines to the two lyric views in turn (line 1 takes the first, line 2 the
 *   second, ...), each once the line before it starts, so a view shows its next line while the
 *   other view is sung; a view shows its own next line itself when one ends (showFinish);
 * - sets isDuetFlagOn when the last line starts, so the lyrics hide when it ends.
 * State kept in the window: lineIndex (the last line handed out), lyricIndex (the first line
 * handed out after a restart), lyricState (-2 after showLyrics, then 5 title, 4..1 countdown dots,
 * 0 neither). A newer task ends an older one; while paused, nothing moves.
 */
public class WordSyncTask implements Runnable {
    private static final long COUNTDOWN_MS = 4000;
    private static volatile int generation;
    private final MainVideoWindow w;
    private final int id;
    private volatile boolean running = true;
    private List<LyricLine> lines;
    private int first = -1, last = -1;

    public WordSyncTask(MainVideoWindow window) {
        this.w = window;
        this.id = ++generation;
    }

    @Override
    public void run() {
        lines = w.krcLines;
        if (lines == null) {
            return;
        }
        for (int i = 0; i < lines.size(); i++) {
            if (lines.get(i).tag.startsWith("word")) {
                first = first < 0 ? i : first;
                last = i;
            }
        }
        if (first < 0) {
            return;
        }
        while (running && id == generation) {
            w.handler.post(this::tick);
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    private void tick() {
        if (!running || id != generation || w.krcLines != lines) {
            running = false;
            return;
        }
        if (w.isPausedState) {
            return;
        }
        long time = w.homeActivity.getPlayPosition();
        long firstStart = lines.get(first).timing.start;
        if (w.lyricState == -2) {
            int k = first;
            while (k < last && lines.get(k).timing.start + lines.get(k).timing.duration <= time) {
                k++;
            }
            w.lineIndex = k - 1;
            w.lyricIndex = k;
        }
        int state = time < firstStart - COUNTDOWN_MS ? 5 : time < firstStart ? (int) ((firstStart - time + 999) / 1000) : 0;
        if (state != w.lyricState) {
            w.lyricState = state;
            showIntro(state);
        }
        int next = w.lineIndex + 1;
        if (next > last) {
            if (time >= lines.get(last).timing.start) {
                w.isDuetFlagOn = true;
                running = false;
            }
        } else if (time >= firstStart - COUNTDOWN_MS && (next == w.lyricIndex || time >= lines.get(next - 1).timing.start)) {
            w.lineIndex = next;
            boolean lineOne = (next - first) % 2 == 0;
            LyricLine line = lines.get(next);
            w.setLyricStyle(lineOne ? w.lyricLine1View : w.lyricLine2View, line.timing.tag, line.text);
            if (next == w.lyricIndex && next < last) {
                // After a restart the other view shows the line after this one until its turn.
                LyricLine following = lines.get(next + 1);
                w.setLyricStyle(lineOne ? w.lyricLine2View : w.lyricLine1View, following.timing.tag, following.text);
            }
            // The view's showFinish shows krcLines.get(index + 3): its own next line, next + 2.
            if (lineOne) {
                w.showLyricLine1(line, next - 1);
            } else {
                w.showLyricLine2(line, next - 1);
            }
        }
    }

    /** Title block for state 5, that many countdown dots for 4..1, neither for 0. */
    private void showIntro(int state) {
        boolean hasTitle = false;
        if (state == 5) {
            w.lyricLine1View.setLrc("");
            w.lyricLine2View.setLrc("");
            for (int i = 0; i < first; i++) {
                LyricTextView view = titleView(lines.get(i).tag);
                if (view != null) {
                    view.setLrc(lines.get(i).text);
                    hasTitle = true;
                }
            }
        }
        w.titleLayout.setVisibility(hasTitle ? View.VISIBLE : View.GONE);
        w.countDownLayout.setVisibility(state >= 1 && state <= 4 ? View.VISIBLE : View.GONE);
        w.countDown1.setVisibility(state >= 1 ? View.VISIBLE : View.INVISIBLE);
        w.countDown2.setVisibility(state >= 2 ? View.VISIBLE : View.INVISIBLE);
        w.countDown3.setVisibility(state >= 3 ? View.VISIBLE : View.INVISIBLE);
        w.countDown4.setVisibility(state >= 4 ? View.VISIBLE : View.INVISIBLE);
    }

    private LyricTextView titleView(String tag) {
        switch (tag) {
            case "ti":
                return w.titleNameView;
            case "ar":
                return w.titleSingerView;
            case "zc":
                return w.lyricsView;
            case "zq":
                return w.composeView;
            default:
                return null;
        }
    }
}
