package com.norverex.kcnew.ui.tabFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.norverex.kcnew.Box;
import com.norverex.kcnew.R;
import com.norverex.kcnew.control.SongQueueManager;
import com.norverex.kcnew.ui.activitys.HomeActivity;
import com.norverex.kcnew.ui.addSongSinger.v.SongNameFragment;
import com.norverex.kcnew.ui.classify_fragment.v.ClassifyFragment;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.StandIns;

/** J11: the category tabs 2 to 5 of the bottom bar. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Box.SCREEN)
public class CategoryTabsTest {
    private HomeActivity home;

    @Before
    public void setUp() throws Exception {
        Box.powerOn();
    }

    @Test
    public void theTreeTabsShowTheirClassesAndATileListsItsSongs() throws Exception {
        home = Box.home();
        View tab = tab(R.id.mTabSecond, TabSecondFragment.class);
        assertEquals(Arrays.asList("歌手类型"), Box.texts(tab, R.id.name));
        assertEquals(Arrays.asList("国语", "粤语", "英语", "日韩"), Box.texts(tab, R.id.text));
        View scroll = home.findViewById(R.id.svBottomFragment);
        scroll.scrollTo(0, 300);
        tab.findViewById(R.id.mReturnTop).performClick();
        Box.run(300);
        assertEquals(0, scroll.getScrollY());

        // the tile lists its class by rank; its label lists it in the catalogue's order
        RecyclerView tiles = tab.findViewById(R.id.rv);
        tiles.getChildAt(0).performClick();
        View songs = Box.screen(home, SongNameFragment.class, 1500).requireView();
        assertEquals(Arrays.asList("国语"), Box.texts(songs, R.id.title));
        assertEquals(Arrays.asList("追光的人 (MTV)", "月光小路 (MTV)", "海边的风", "等你 (MTV)", "月光小路 (演唱会)"), Box.texts(songs, R.id.song));
        songs.findViewById(R.id.mBack).performClick();
        Box.run(500);
        Box.tap(tab, "国语");
        songs = Box.screen(home, SongNameFragment.class, 1500).requireView();
        assertEquals(Arrays.asList("月光小路 (MTV)", "月光小路 (演唱会)", "海边的风", "等你 (MTV)", "追光的人 (MTV)"), Box.texts(songs, R.id.song));
        songs.findViewById(R.id.mBack).performClick();
        Box.run(500);

        Box.tap(tab, "更多");
        View classify = Box.screen(home, ClassifyFragment.class, 1500).requireView();
        assertEquals(Arrays.asList("乐队", "对唱"), Box.texts(classify.findViewById(R.id.SecondaryDirectory), R.id.text));

        assertEquals(Arrays.asList("年代"), Box.texts(tab(R.id.mTabFourth, TabFourthFragment.class), R.id.name));
        tab = tab(R.id.mTabFifth, TabFifthFragment.class);
        assertEquals(Arrays.asList("版本"), Box.texts(tab, R.id.name));
        RecyclerView sections = tab.findViewById(R.id.SecondaryDirectory);
        ((RecyclerView) sections.getChildAt(1).findViewById(R.id.rv)).getChildAt(2).performClick(); // 试唱
        songs = Box.screen(home, SongNameFragment.class, 1500).requireView();
        assertEquals(Arrays.asList("试唱"), Box.texts(songs, R.id.title));
        assertEquals(Arrays.asList("月光小路 (MTV)", "海边的风", "별빛 (MTV)"), Box.texts(songs, R.id.song));
    }

    @Test
    public void theThirdTabsRankSongsOrderOnAPaidBox() throws Exception {
        StandIns.setPaid("2099-01-01 00:00:00");
        home = Box.home();
        View tab = tab(R.id.mTabThird, TabThird2Fragment.class);
        assertEquals(Arrays.asList("排行"), Box.texts(tab, R.id.tvTitleSecond));
        assertEquals(Arrays.asList("Morning Light", "Blue River", "桜の道", "별빛"), Box.texts(tab.findViewById(R.id.rvSecondThird), R.id.tvSongName));

        SongQueueManager.queue.clear();
        assertNull(home.getCurrentSong());
        Box.tap(tab.findViewById(R.id.rvSecondThird), "Blue River");
        Box.run(500);
        assertEquals(1009, home.getCurrentSong().getMusicdbpk()); // ordered, and with nothing playing it plays

        tab.findViewById(R.id.ivSecondThird).performClick();
        View songs = Box.screen(home, SongNameFragment.class, 1500).requireView();
        assertEquals(Arrays.asList("外语榜"), Box.texts(songs, R.id.title));
        assertEquals(Arrays.asList("Morning Light (MTV)", "Blue River", "桜の道 (MTV)", "별빛 (MTV)"), Box.texts(songs, R.id.song));
        songs.findViewById(R.id.mBack).performClick();
        Box.run(500);
        tab.findViewById(R.id.btnMoreThird).performClick();
        View classify = Box.screen(home, ClassifyFragment.class, 1500).requireView();
        assertEquals(Arrays.asList("开心", "安静"), Box.texts(classify.findViewById(R.id.SecondaryDirectory), R.id.text));
    }

    private <T extends Fragment> View tab(int button, Class<T> c) throws Exception {
        home.findViewById(button).performClick();
        return Box.screen(home, c, 1500).requireView();
    }
}
