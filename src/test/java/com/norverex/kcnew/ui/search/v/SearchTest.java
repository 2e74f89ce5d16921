package com.norverex.kcnew.ui.search.v;


import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.norverex.kcnew.Box;
import com.norverex.kcnew.R;
import com.norverex.kcnew.ui.activitys.HomeActivity;
import com.norverex.kcnew.ui.singer_song.v.SingerSongFragment;
import com.norverex.kcnew.widget.InputView;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** J09: the header's search, songs and singers for the input. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Box.SCREEN)
public class SearchTest {
    private HomeActivity home;
    private View search;

    @Before
    public void setUp() throws Exception {
        Box.powerOn();
        home = Box.home();
        Box.run(500);
        home.findViewById(R.id.mSearch).performClick();
        Box.run(300);
        search = Box.screen(home, SearchFragment.class, 1500).requireView();
    }

    @Test
    public void initialsFindSongsAndSingersAndASingerOpensTheirSongs() throws Exception {
        Box.shows(search.findViewById(R.id.mSongList), R.id.song, "月光小路 (MTV)", "月光小路 (演唱会)", "海边的风", "等你 (MTV)", "夜色街头 (MTV)", "雨后");
        Box.shows(search.findViewById(R.id.mSingerList), R.id.text, "林小雨", "陈大山", "黄嘉明", "晴天乐队", "Amy Stone", "佐藤由美"); // the ones in view
        // 12 songs and the stored extra count of 80000, 6 a page
        Box.shows(search, R.id.total, "13336");

        Box.key(search, R.id.shoupin_rv, "H");
        Box.shows(search.findViewById(R.id.mSongList), R.id.song, "海边的风");
        Box.shows(search.findViewById(R.id.mSingerList), R.id.text, "黄嘉明");
        Box.shows(search, R.id.total, "1");

        View singer = search.findViewById(R.id.mSingerList);
        ((RecyclerView) singer).getChildAt(0).performClick();
        View songs = Box.screen(home, SingerSongFragment.class, 1500).requireView();
        Box.shows(songs, R.id.title, "黄嘉明");
        Box.shows(songs, R.id.song, "夜色街头 (MTV)", "雨后");
    }

    @Test
    public void strokesAndHandwritingSearchSongsAndSingers() throws Exception {
        search.findViewById(R.id.bihua_rb).performClick();
        Box.run(800);
        Box.key(search, R.id.strock_rv, "丿");
        Box.shows(search.findViewById(R.id.mSongList), R.id.song, "月光小路 (MTV)", "月光小路 (演唱会)", "等你 (MTV)", "追光的人 (MTV)");
        Box.shows(search.findViewById(R.id.mSingerList), R.id.text, "佐藤由美", "金秀妍");

        search.findViewById(R.id.shouxie_rb).performClick();
        Box.run(800);
        ((InputView) search.findViewById(R.id.mInputView)).onSoftWareSelected("雨"); // what the recogniser reports
        Box.run(800);
        Box.shows(search.findViewById(R.id.mSongList), R.id.song, "雨后");
        Box.shows(search.findViewById(R.id.mSingerList), R.id.text, "林小雨");
    }

}
