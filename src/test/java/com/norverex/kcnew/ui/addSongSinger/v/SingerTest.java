package com.norverex.kcnew.ui.addSongSinger.v;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.administrator.utilcode.SpUtils;
import com.norverex.kcnew.Box;
import com.norverex.kcnew.R;
import com.norverex.kcnew.ui.activitys.HomeActivity;
import com.norverex.kcnew.ui.singer_song.v.SingerSongFragment;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** J08: the singers and a singer's songs, from the home screen's singer tile. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Box.SCREEN)
public class SingerTest {
    private HomeActivity home;

    @Before
    public void setUp() throws Exception {
        Box.powerOn();
        home = Box.home();
    }

    @Test
    public void aSingerFoundByInitialsOpensTheirSongs() throws Exception {
        View singers = open();
        assertEquals(Arrays.asList("歌星"), Box.texts(singers, R.id.title));
        assertEquals(Arrays.asList("林小雨", "陈大山", "黄嘉明", "晴天乐队", "Amy Stone", "佐藤由美", "金秀妍"), Box.texts(singers.findViewById(R.id.mSongList), R.id.text));
        key(singers, R.id.shoupin_rv, "C");
        assertEquals(Arrays.asList("陈大山"), Box.texts(singers.findViewById(R.id.mSongList), R.id.text));

        Box.tap(singers.findViewById(R.id.mSongList), "陈大山");
        View songs = Box.screen(home, SingerSongFragment.class, 1500).requireView();
        assertEquals(Arrays.asList("陈大山"), Box.texts(songs, R.id.title));
        assertEquals(Arrays.asList("海边的风", "等你 (MTV)", "老街"), Box.texts(songs, R.id.song));
        key(songs, R.id.shoupin_rv, "D");
        assertEquals(Arrays.asList("等你 (MTV)"), Box.texts(songs, R.id.song));
    }

    @Test
    public void singerInputModesAndTheSongsLocalFilter() throws Exception {
        View singers = open();
        View list = singers.findViewById(R.id.mSongList);
        singers.findViewById(R.id.bihua_rb).performClick();
        key(singers, R.id.strock_rv, "一");
        assertEquals(Arrays.asList("林小雨", "黄嘉明"), Box.texts(list, R.id.text));
        singers.findViewById(R.id.four_rb).performClick();
        Box.run(800);
        assertEquals(Arrays.asList(), Box.texts(list, R.id.text));
        singers.findViewById(R.id.shouxie_rb).performClick();
        Box.run(800);
        assertEquals(Arrays.asList("晴天乐队", "佐藤由美"), Box.texts(list, R.id.text));
        singers.findViewById(R.id.all_rb).performClick();
        ((com.norverex.kcnew.widget.InputView) singers.findViewById(R.id.mInputView)).onSoftWareSelected("雨");
        Box.run(800);
        assertEquals(Arrays.asList("林小雨"), Box.texts(list, R.id.text));

        Box.tap(list, "林小雨");
        View songs = Box.screen(home, SingerSongFragment.class, 1500).requireView();
        assertEquals(Arrays.asList("月光小路 (MTV)", "月光小路 (演唱会)", "等你 (MTV)"), Box.texts(songs, R.id.song));
        SpUtils.getInstance().putString("key_local_name", "'1002.mp4',"); // what the downloads store
        songs.findViewById(R.id.mLocal).performClick();
        Box.run(800);
        assertEquals(Arrays.asList("月光小路 (演唱会)"), Box.texts(songs, R.id.song));
    }

    private View open() throws Exception {
        Box.run(500);
        home.findViewById(R.id.mSingerContainer).performClick();
        Box.run(300);
        return Box.screen(home, SingerFragment.class, 1500).requireView();
    }

    private static void key(View screen, int grid, String label) throws Exception {
        RecyclerView rv = screen.findViewById(grid);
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
}
