package com.norverex.kcnew.ui.addSongSinger.v;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.administrator.utilcode.SpUtils;
import com.norverex.kcnew.Box;
import com.norverex.kcnew.R;
import com.norverex.kcnew.ui.activitys.HomeActivity;
import com.norverex.kcnew.videoplay.MainVideoWindow;
import com.norverex.kcnew.widget.InputView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** J07: songs by name, from the home screen's tiles, against the catalogue of the server stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Box.SCREEN)
public class SongNameTest {
    private HomeActivity home;

    @Before
    public void setUp() throws Exception {
        Box.powerOn();
        home = Box.home();
    }

    @Test
    public void theSongTileListsPagesAndTheInitialsNarrowThemAndLightTheNextLetters() throws Exception {
        View list = open(R.id.mSongNameContainer);
        assertEquals(Arrays.asList("歌曲"), Box.texts(list, R.id.title));
        assertEquals(Arrays.asList("月光小路 (MTV)", "月光小路 (演唱会)", "海边的风", "等你 (MTV)", "夜色街头 (MTV)", "雨后",
                "追光的人 (MTV)", "Morning Light (MTV)"), Box.texts(list, R.id.song));
        // 12 songs and the stored extra count of 80000, 8 a page
        assertEquals(Arrays.asList("10002"), Box.texts(list, R.id.total));
        // the pages turn within the songs there are: page 2 holds the last 4, and there is no page 3
        list.findViewById(R.id.next).performClick();
        Box.run(1500);
        assertEquals(Arrays.asList("Blue River", "桜の道 (MTV)", "별빛 (MTV)", "老街"), Box.texts(list, R.id.song));
        list.findViewById(R.id.next).performClick();
        Box.run(1500);
        assertEquals(Arrays.asList("2"), Box.texts(list, R.id.page));
        assertEquals(Arrays.asList("Blue River", "桜の道 (MTV)", "별빛 (MTV)", "老街"), Box.texts(list, R.id.song));
        list.findViewById(R.id.last).performClick();
        Box.run(1500);
        assertEquals(Arrays.asList("1"), Box.texts(list, R.id.page));

        key(list, R.id.shoupin_rv, "Y");
        assertEquals(Arrays.asList("月光小路 (MTV)", "月光小路 (演唱会)", "夜色街头 (MTV)", "雨后"), Box.texts(list, R.id.song));
        assertEquals(Arrays.asList("1"), Box.texts(list, R.id.total));
        assertEquals(Arrays.asList("G", "H", "S"), lit(list));

        assertFalse(MainVideoWindow.isFullScreen);
        list.findViewById(R.id.leftTitle).performClick();
        Box.run(300);
        assertTrue(MainVideoWindow.isFullScreen);
    }

    @Test
    public void strokesHandwritingAndWordCountEachQueryTheirColumn() throws Exception {
        View list = open(R.id.mSongNameContainer);
        list.findViewById(R.id.bihua_rb).performClick();
        key(list, R.id.strock_rv, "丿");
        assertEquals(Arrays.asList("月光小路 (MTV)", "月光小路 (演唱会)", "等你 (MTV)", "追光的人 (MTV)"), Box.texts(list, R.id.song));
        key(list, R.id.strock_rv, "丨");
        assertEquals(Arrays.asList("月光小路 (MTV)", "月光小路 (演唱会)", "追光的人 (MTV)"), Box.texts(list, R.id.song));

        list.findViewById(R.id.shouxie_rb).performClick();
        Box.run(800);
        InputView input = list.findViewById(R.id.mInputView);
        input.onSoftWareSelected("光"); // what the recogniser reports for the written character
        Box.run(800);
        assertEquals(Arrays.asList("月光小路 (MTV)", "月光小路 (演唱会)", "追光的人 (MTV)"), Box.texts(list, R.id.song));
        List<String> candidates = shownTexts(list.findViewById(R.id.software));
        assertEquals(Arrays.asList("小", "的"), candidates);
        Box.tap(list.findViewById(R.id.software), "的");
        Box.run(800);
        assertEquals(Arrays.asList("追光的人 (MTV)"), Box.texts(list, R.id.song));

        list.findViewById(R.id.clear).performClick();
        list.findViewById(R.id.two_rb).performClick();
        Box.run(800);
        assertEquals(Arrays.asList("等你 (MTV)", "雨后", "Morning Light (MTV)", "Blue River", "별빛 (MTV)", "老街"), Box.texts(list, R.id.song));
        assertEquals(Arrays.asList("1"), Box.texts(list, R.id.total));
    }

    @Test
    public void theLocalFilterAndTheHotAndNewTilesListTheirOwnSongs() throws Exception {
        View list = open(R.id.mSongNameContainer);
        SpUtils.getInstance().putString("key_local_name", "'1003','1007.mp4',"); // what the downloads store
        list.findViewById(R.id.mLocal).performClick();
        Box.run(800);
        assertEquals(Arrays.asList("海边的风", "追光的人 (MTV)"), Box.texts(list, R.id.song));
        assertEquals(Arrays.asList("1"), Box.texts(list, R.id.total));
        list.findViewById(R.id.mAll).performClick();
        Box.run(800);
        assertEquals(8, Box.texts(list, R.id.song).size());
        assertEquals(Arrays.asList("10002"), Box.texts(list, R.id.total));

        list.findViewById(R.id.mHome).performClick();
        list = open(R.id.mTiktok);
        assertEquals(Arrays.asList("抖音热歌"), Box.texts(list, R.id.title));
        assertEquals(Arrays.asList("月光小路 (MTV)", "海边的风", "追光的人 (MTV)"), Box.texts(list, R.id.song));
        key(list, R.id.shoupin_rv, "Z");
        assertEquals(Arrays.asList("追光的人 (MTV)"), Box.texts(list, R.id.song));
        assertEquals(Arrays.asList("G"), lit(list));

        list.findViewById(R.id.mHome).performClick();
        list = open(R.id.mNewSongContainer);
        assertEquals(Arrays.asList("新歌排行"), Box.texts(list, R.id.title));
        assertEquals(Arrays.asList("等你 (MTV)", "夜色街头 (MTV)", "追光的人 (MTV)", "Morning Light (MTV)", "桜の道 (MTV)", "별빛 (MTV)"),
                Box.texts(list, R.id.song));
        assertEquals(Arrays.asList("1"), Box.texts(list, R.id.total));
    }

    /** Taps a tile of the first tab and returns the song list that it opens. */
    private View open(int tile) throws Exception {
        Box.run(500);
        home.findViewById(tile).performClick();
        Box.run(300);
        SongNameFragment f = Box.screen(home, SongNameFragment.class, 1500);
        return f.requireView();
    }

    /** Taps the key with that label on a key grid of the input pad. */
    private static void key(View list, int grid, String label) throws Exception {
        RecyclerView rv = list.findViewById(grid);
        for (int i = 0; i < rv.getChildCount(); i++) {
            View k = rv.getChildAt(i);
            if (label.equals(((TextView) k.findViewById(R.id.text)).getText().toString())) {
                k.performClick();
                Box.run(800);
                return;
            }
        }
        throw new AssertionError("no key " + label);
    }

    /** The letters that the first-letter keys show lit. */
    private static List<String> lit(View list) {
        List<String> out = new ArrayList<>();
        RecyclerView rv = list.findViewById(R.id.shoupin_rv);
        int white = list.getResources().getColor(R.color.white);
        for (int i = 0; i < rv.getChildCount(); i++) {
            TextView t = rv.getChildAt(i).findViewById(R.id.text);
            if (t.getCurrentTextColor() == white) out.add(t.getText().toString());
        }
        return out;
    }

    private static List<String> shownTexts(View root) {
        List<String> out = new ArrayList<>();
        if (root instanceof TextView && root.isShown()) out.add(((TextView) root).getText().toString());
        if (root instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) out.addAll(shownTexts(((android.view.ViewGroup) root).getChildAt(i)));
        }
        return out;
    }

}
