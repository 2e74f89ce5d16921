package com.norverex.kcnew.ui.search.v;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norverex.kcnew.Box;
import com.norverex.kcnew.R;
import com.norverex.kcnew.ui.activitys.HomeActivity;
import com.norverex.kcnew.ui.singer_song.v.SingerSongFragment;
import com.norverex.kcnew.widget.InputView;

import java.util.Arrays;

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
        assertEquals(Arrays.asList("月光小路 (MTV)", "月光小路 (演唱会)", "海边的风", "等你 (MTV)", "夜色街头 (MTV)", "雨后"), songs());
        assertEquals(Arrays.asList("林小雨", "陈大山", "黄嘉明", "晴天乐队", "Amy Stone", "佐藤由美"), singers()); // the ones in view
        // 12 songs and the stored extra count of 80000, 6 a page
        assertEquals(Arrays.asList("13336"), Box.texts(search, R.id.total));

        key("H");
        assertEquals(Arrays.asList("海边的风"), songs());
        assertEquals(Arrays.asList("黄嘉明"), singers());
        assertEquals(Arrays.asList("1"), Box.texts(search, R.id.total));

        View singer = search.findViewById(R.id.mSingerList);
        ((RecyclerView) singer).getChildAt(0).performClick();
        View songs = Box.screen(home, SingerSongFragment.class, 1500).requireView();
        assertEquals(Arrays.asList("黄嘉明"), Box.texts(songs, R.id.title));
        assertEquals(Arrays.asList("夜色街头 (MTV)", "雨后"), Box.texts(songs, R.id.song));
    }

    @Test
    public void strokesAndHandwritingSearchSongsAndSingers() throws Exception {
        search.findViewById(R.id.bihua_rb).performClick();
        Box.run(800);
        RecyclerView strokes = search.findViewById(R.id.strock_rv);
        strokes.getChildAt(2).performClick(); // 丿, stroke 3
        Box.run(800);
        assertEquals(Arrays.asList("月光小路 (MTV)", "月光小路 (演唱会)", "等你 (MTV)", "追光的人 (MTV)"), songs());
        assertEquals(Arrays.asList("佐藤由美", "金秀妍"), singers());

        search.findViewById(R.id.shouxie_rb).performClick();
        Box.run(800);
        ((InputView) search.findViewById(R.id.mInputView)).onSoftWareSelected("雨"); // what the recogniser reports
        Box.run(800);
        assertEquals(Arrays.asList("雨后"), songs());
        assertEquals(Arrays.asList("林小雨"), singers());
    }

    private java.util.List<String> songs() {
        return Box.texts(search.findViewById(R.id.mSongList), R.id.song);
    }

    private java.util.List<String> singers() {
        return Box.texts(search.findViewById(R.id.mSingerList), R.id.text);
    }

    private void key(String label) throws Exception {
        RecyclerView rv = search.findViewById(R.id.shoupin_rv);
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
