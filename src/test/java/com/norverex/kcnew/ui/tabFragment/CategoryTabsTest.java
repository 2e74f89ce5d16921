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
        Box.shows(tab, R.id.name, "歌手类型");
        Box.shows(tab, R.id.text, "国语", "粤语", "英语", "日韩");
        View scroll = home.findViewById(R.id.svBottomFragment);
        scroll.scrollTo(0, 300);
        tab.findViewById(R.id.mReturnTop).performClick();
        Box.run(300);
        assertEquals(0, scroll.getScrollY());

        // the tile lists its class by rank; its label lists it in the catalogue's order
        RecyclerView tiles = tab.findViewById(R.id.rv);
        tiles.getChildAt(0).performClick();
        View songs = Box.screen(home, SongNameFragment.class, 1500).requireView();
        Box.shows(songs, R.id.title, "国语");
        Box.shows(songs, R.id.song, "追光的人 (MTV)", "月光小路 (MTV)", "海边的风", "等你 (MTV)", "月光小路 (演唱会)");
        songs.findViewById(R.id.mBack).performClick();
        Box.run(500);
        Box.tap(tab, "国语");
        songs = Box.screen(home, SongNameFragment.class, 1500).requireView();
        Box.shows(songs, R.id.song, "月光小路 (MTV)", "月光小路 (演唱会)", "海边的风", "等你 (MTV)", "追光的人 (MTV)");
        songs.findViewById(R.id.mBack).performClick();
        Box.run(500);

        Box.tap(tab, "更多");
        View classify = Box.screen(home, ClassifyFragment.class, 1500).requireView();
        Box.shows(classify.findViewById(R.id.SecondaryDirectory), R.id.text, "乐队", "对唱");

        Box.shows(tab(R.id.mTabFourth, TabFourthFragment.class), R.id.name, "年代");
        tab = tab(R.id.mTabFifth, TabFifthFragment.class);
        Box.shows(tab, R.id.name, "版本");
        RecyclerView sections = tab.findViewById(R.id.SecondaryDirectory);
        ((RecyclerView) sections.getChildAt(1).findViewById(R.id.rv)).getChildAt(2).performClick(); // 试唱
        songs = Box.screen(home, SongNameFragment.class, 1500).requireView();
        Box.shows(songs, R.id.title, "试唱");
        Box.shows(songs, R.id.song, "月光小路 (MTV)", "海边的风", "별빛 (MTV)");
    }

    @Test
    public void theThirdTabsRankSongsOrderOnAPaidBox() throws Exception {
        StandIns.setPaid("2099-01-01 00:00:00");
        home = Box.home();
        View tab = tab(R.id.mTabThird, TabThird2Fragment.class);
        Box.shows(tab, R.id.tvTitleSecond, "排行");
        Box.shows(tab.findViewById(R.id.rvSecondThird), R.id.tvSongName, "Morning Light", "Blue River", "桜の道", "별빛");

        SongQueueManager.queue.clear();
        assertNull(home.getCurrentSong());
        Box.tap(tab.findViewById(R.id.rvSecondThird), "Blue River");
        Box.run(500);
        assertEquals(1009, home.getCurrentSong().getMusicdbpk()); // ordered, and with nothing playing it plays

        tab.findViewById(R.id.ivSecondThird).performClick();
        View songs = Box.screen(home, SongNameFragment.class, 1500).requireView();
        Box.shows(songs, R.id.title, "外语榜");
        Box.shows(songs, R.id.song, "Morning Light (MTV)", "Blue River", "桜の道 (MTV)", "별빛 (MTV)");
        songs.findViewById(R.id.mBack).performClick();
        Box.run(500);
        tab.findViewById(R.id.btnMoreThird).performClick();
        View classify = Box.screen(home, ClassifyFragment.class, 1500).requireView();
        Box.shows(classify.findViewById(R.id.SecondaryDirectory), R.id.text, "开心", "安静");
    }

    @Test
    public void aTabLeftBeforeItsClassesArriveLeavesTheAppRunning() throws Exception {
        home = Box.home();
        home.findViewById(R.id.mTabFifth).performClick();
        Box.shows(tab(R.id.mTabSecond, TabSecondFragment.class), R.id.name, "歌手类型");
        Box.run(1000);
    }

    private <T extends Fragment> View tab(
int button, Class<T> c) throws Exception {
        home.findViewById(button).performClick();
        return Box.screen(home, c, 1500).requireView();
    }
}
