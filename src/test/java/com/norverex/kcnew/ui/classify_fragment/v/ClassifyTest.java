package com.norverex.kcnew.ui.classify_fragment.v;


import android.view.View;

import com.norverex.kcnew.Box;
import com.norverex.kcnew.R;
import com.norverex.kcnew.ui.activitys.HomeActivity;
import com.norverex.kcnew.ui.addSongSinger.v.SongNameFragment;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** J10: classify, from the home screen's tile: themes, their classes, a class's songs. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Box.SCREEN)
public class ClassifyTest {
    @Before
    public void setUp() throws Exception {
        Box.powerOn();
    }

    @Test
    public void aThemesClassListsItsSongsByRank() throws Exception {
        HomeActivity home = Box.home();
        Box.run(500);
        home.findViewById(R.id.mClassifyContainer).performClick();
        View classify = Box.screen(home, ClassifyFragment.class, 1500).requireView();
        Box.shows(classify.findViewById(R.id.primaryDirectory), R.id.text, "心情", "场合", "组合");
        Box.shows(classify.findViewById(R.id.SecondaryDirectory), R.id.text, "开心", "安静");

        Box.tap(classify.findViewById(R.id.primaryDirectory), "场合");
        Box.run(800);
        Box.shows(classify.findViewById(R.id.SecondaryDirectory), R.id.text, "聚会", "独处", "合唱");

        Box.tap(classify.findViewById(R.id.SecondaryDirectory), "聚会");
        View songs = Box.screen(home, SongNameFragment.class, 1500).requireView();
        Box.shows(songs, R.id.title, "聚会");
        Box.shows(songs, R.id.song, "追光的人 (MTV)", "月光小路 (MTV)", "海边的风", "等你 (MTV)", "夜色街头 (MTV)", "Morning Light (MTV)", "별빛 (MTV)");
    }
}
