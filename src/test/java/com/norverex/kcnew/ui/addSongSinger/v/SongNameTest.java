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
        Box.shows(list, R.id.title, "歌曲");
        Box.shows(list, R.id.song, "月光小路 (MTV)", "月光小路 (演唱会)", "海边的风", "等你 (MTV)", "夜色街头 (MTV)", "雨后",
                "追光的人 (MTV)", "Morning Light (MTV)");
        // 12 songs and the stored extra count of 80000, 8 a page
        Box.shows(list, R.id.total, "10002");
        // the pages turn within the songs there are: page 2 holds the last 4, and there is no page 3
        list.findViewById(R.id.next).performClick();
        Box.run(1500);
        Box.shows(list, R.id.song, "Blue River", "桜の道 (MTV)", "별빛 (MTV)", "老街");
        list.findViewById(R.id.next).performClick();
        Box.run(1500);
        Box.shows(list, R.id.page, "2");
        Box.shows(list, R.id.song, "Blue River", "桜の道 (MTV)", "별빛 (MTV)", "老街");
        list.findViewById(R.id.last).performClick();
        Box.run(1500);
        Box.shows(list, R.id.page, "1");

        Box.key(list, R.id.shoupin_rv, "Y");
        Box.shows(list, R.id.song, "月光小路 (MTV)", "月光小路 (演唱会)", "夜色街头 (MTV)", "雨后");
        Box.shows(list, R.id.total, "1");
        Box.until(() -> lit(list).equals(Arrays.asList("G", "H", "S")), 5000);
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
        Box.key(list, R.id.strock_rv, "丿");
        Box.shows(list, R.id.song, "月光小路 (MTV)", "月光小路 (演唱会)", "等你 (MTV)", "追光的人 (MTV)");
        Box.key(list, R.id.strock_rv, "丨");
        Box.shows(list, R.id.song, "月光小路 (MTV)", "月光小路 (演唱会)", "追光的人 (MTV)");

        list.findViewById(R.id.shouxie_rb).performClick();
        Box.run(800);
        InputView input = list.findViewById(R.id.mInputView);
        input.onSoftWareSelected("光"); // what the recogniser reports for the written character
        Box.run(800);
        Box.shows(list, R.id.song, "月光小路 (MTV)", "月光小路 (演唱会)", "追光的人 (MTV)");
        Box.shows(list.findViewById(R.id.software), View.NO_ID, "小", "的"); // the candidates on the pad
        Box.tap(list.findViewById(R.id.software), "的");
        Box.run(800);
        Box.shows(list, R.id.song, "追光的人 (MTV)");

        list.findViewById(R.id.clear).performClick();
        list.findViewById(R.id.two_rb).performClick();
        Box.run(800);
        Box.shows(list, R.id.song, "等你 (MTV)", "雨后", "Morning Light (MTV)", "Blue River", "별빛 (MTV)", "老街");
        Box.shows(list, R.id.total, "1");
    }

    @Test
    public void theLocalFilterAndTheHotAndNewTilesListTheirOwnSongs() throws Exception {
        View list = open(R.id.mSongNameContainer);
        SpUtils.getInstance().putString("key_local_name", "'1003','10070001.mp4',"); // what the downloads store
        list.findViewById(R.id.mLocal).performClick();
        Box.run(800);
        Box.shows(list, R.id.song, "海边的风", "追光的人 (MTV)");
        Box.shows(list, R.id.total, "1");
        list.findViewById(R.id.mAll).performClick();
        Box.run(800);
        Box.shows(list, R.id.total, "10002");

        list.findViewById(R.id.mHome).performClick();
        list = open(R.id.mTiktok);
        Box.shows(list, R.id.title, "抖音热歌");
        Box.shows(list, R.id.song, "月光小路 (MTV)", "海边的风", "追光的人 (MTV)");
        Box.key(list, R.id.shoupin_rv, "Z");
        Box.shows(list, R.id.song, "追光的人 (MTV)");
        View hot = list;
        Box.until(() -> lit(hot).equals(Arrays.asList("G")), 5000);
        assertEquals(Arrays.asList("G"), lit(list));

        list.findViewById(R.id.mHome).performClick();
        list = open(R.id.mNewSongContainer);
        Box.shows(list, R.id.title, "新歌排行");
        Box.shows(list, R.id.song, "等你 (MTV)", "夜色街头 (MTV)", "追光的人 (MTV)", "Morning Light (MTV)", "桜の道 (MTV)", "별빛 (MTV)");
        Box.shows(list, R.id.total, "1");
    }

    /** Taps a tile of the first tab and returns the song list that it opens. */
    private View open(int tile) throws Exception {
        Box.run(500);
        home.findViewById(tile).performClick();
        Box.run(300);
        SongNameFragment f = Box.screen(home, SongNameFragment.class, 1500);
        return f.requireView();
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


}
