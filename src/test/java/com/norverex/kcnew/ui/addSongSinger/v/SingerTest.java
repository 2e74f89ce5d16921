package com.norverex.kcnew.ui.addSongSinger.v;


import android.view.View;


import com.example.administrator.utilcode.SpUtils;
import com.norverex.kcnew.Box;
import com.norverex.kcnew.R;
import com.norverex.kcnew.ui.activitys.HomeActivity;
import com.norverex.kcnew.ui.singer_song.v.SingerSongFragment;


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
        Box.shows(singers, R.id.title, "歌星");
        Box.shows(singers.findViewById(R.id.mSongList), R.id.text, "林小雨", "陈大山", "黄嘉明", "晴天乐队", "Amy Stone", "佐藤由美", "金秀妍");
        Box.key(singers, R.id.shoupin_rv, "C");
        Box.shows(singers.findViewById(R.id.mSongList), R.id.text, "陈大山");

        Box.tap(singers.findViewById(R.id.mSongList), "陈大山");
        View songs = Box.screen(home, SingerSongFragment.class, 1500).requireView();
        Box.shows(songs, R.id.title, "陈大山");
        Box.shows(songs, R.id.song, "海边的风", "等你 (MTV)", "老街");
        Box.key(songs, R.id.shoupin_rv, "D");
        Box.shows(songs, R.id.song, "等你 (MTV)");
    }

    @Test
    public void singerInputModesAndTheSongsLocalFilter() throws Exception {
        View singers = open();
        View list = singers.findViewById(R.id.mSongList);
        singers.findViewById(R.id.bihua_rb).performClick();
        Box.key(singers, R.id.strock_rv, "一");
        Box.shows(list, R.id.text, "林小雨", "黄嘉明");
        singers.findViewById(R.id.four_rb).performClick();
        Box.run(800);
        Box.shows(list, R.id.text);
        singers.findViewById(R.id.shouxie_rb).performClick();
        Box.run(800);
        Box.shows(list, R.id.text, "晴天乐队", "佐藤由美");
        singers.findViewById(R.id.all_rb).performClick();
        ((com.norverex.kcnew.widget.InputView) singers.findViewById(R.id.mInputView)).onSoftWareSelected("雨");
        Box.run(800);
        Box.shows(list, R.id.text, "林小雨");

        Box.tap(list, "林小雨");
        View songs = Box.screen(home, SingerSongFragment.class, 1500).requireView();
        Box.shows(songs, R.id.song, "月光小路 (MTV)", "月光小路 (演唱会)", "等你 (MTV)");
        SpUtils.getInstance().putString("key_local_name", "'1002.mp4',"); // what the downloads store
        songs.findViewById(R.id.mLocal).performClick();
        Box.run(800);
        Box.shows(songs, R.id.song, "月光小路 (演唱会)");
    }

    private View open() throws Exception {
        Box.run(500);
        home.findViewById(R.id.mSingerContainer).performClick();
        Box.run(300);
        return Box.screen(home, SingerFragment.class, 1500).requireView();
    }

}
