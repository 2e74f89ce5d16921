package com.norverex.kcnew.videoplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.media.AudioManager;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.SeekBar;
import android.widget.TextView;

import com.norverex.kcnew.Box;
import com.norverex.kcnew.R;
import com.norverex.kcnew.ui.activitys.HomeActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import event2.EventMessage;
import standin.StandIns;

/** J17: the video window's buttons, bars, swipes, sizes and the back key. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Box.SCREEN)
public class ControlsTest {
    private HomeActivity home;

    @Before
    public void setUp() throws Exception {
        Box.powerOn();
        StandIns.setPaid(PlayQueueTest.PAID);
        home = Box.home();
    }

    private View view(int id) {
        return home.floatLayout.findViewById(id);
    }

    private String state() {
        return ((TextView) view(R.id.tv_state)).getText().toString();
    }

    private void click(int id) throws InterruptedException {
        view(id).performClick();
        Box.run(300);
    }

    private static void drag(View v, float x0, float y0, float x1, float y1) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, (x0 + x1) / 2, (y0 + y1) / 2, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, x1, y1, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, x1, y1, 0));
    }

    @Test
    public void theWindowButtonsActOnTheSongThatPlays() throws Exception {
        Box.order(home, 1003);
        Box.order(home, 1001);
        assertTrue(Box.until(() -> home.videoView.isPlaying(), 20000));
        home.findViewById(R.id.mVideoLayoutInit).performClick();
        Box.run(300);
        assertTrue(home.mainVideoWindow.isFullScreen());
        assertEquals(View.VISIBLE, view(R.id.video_control_layout).getVisibility());

        click(R.id.pause_song_bt);
        assertFalse(home.videoView.isPlaying());
        assertEquals("暂停", state());
        int paused = home.getPlayPosition();
        Box.skip(5000);
        assertEquals(paused, home.getPlayPosition());
        click(R.id.pause_song_bt);
        assertTrue(home.videoView.isPlaying());
        assertEquals("播放", state());

        Box.skip(30000);
        assertEquals(View.GONE, view(R.id.video_control_layout).getVisibility());
        home.floatLayout.performClick();
        int at = home.getPlayPosition();
        click(R.id.video_rewind);
        assertTrue(Math.abs(home.getPlayPosition() - (at - 10000)) < 1000);
        click(R.id.video_speed);
        click(R.id.video_speed);
        assertTrue(Math.abs(home.getPlayPosition() - (at + 10000)) < 1000);
        click(R.id.restart_song_bt);
        assertTrue(home.getPlayPosition() < 1000);
        assertEquals("重唱", state());

        SeekBar progress = (SeekBar) view(R.id.video_progress);
        assertTrue(progress.isShown());
        drag(progress, progress.getWidth() * 0.1f, 5, progress.getWidth() * 0.5f, 5);
        Box.run(300);
        assertTrue(Math.abs(home.getPlayPosition() - home.getPlayDuration() / 2) < 10000);

        assertEquals("伴唱", ((TextView) view(R.id.tv_track)).getText().toString());
        click(R.id.switch_track_bt);
        assertEquals("原唱", ((TextView) view(R.id.tv_track)).getText().toString());
        assertEquals("原唱", state());

        click(R.id.add_vol);
        int up = Integer.parseInt(state().replace("%", ""));
        click(R.id.min_vol);
        assertTrue(Integer.parseInt(state().replace("%", "")) < up);
        EventBus.getDefault().post(new EventMessage<>(1015));
        Box.run(300);
        assertEquals("0%", state());
        EventBus.getDefault().post(new EventMessage<>(1015));
        Box.run(300);
        assertNotEquals("0%", state());


        click(R.id.next_song_bt);
        assertTrue(Box.until(() -> home.getCurrentSong().getMusicdbpk() == 1001 && home.videoView.isPlaying(), 20000));
    }

    @Test
    public void aStreamedVideoSeeksWhereTheBarIsDraggedWithinItsCachedShare() throws Exception {
        Box.order(home, 1002);
        assertTrue(Box.until(() -> home.videoView.isPlaying(), 20000));
        home.findViewById(R.id.mVideoLayoutInit).performClick();
        SeekBar progress = (SeekBar) view(R.id.video_progress);
        assertTrue(Box.until(() -> progress.getSecondaryProgress() == home.getPlayDuration(), 5000));
        drag(progress, progress.getWidth() * 0.1f, 5, progress.getWidth() / 3f, 5);
        Box.run(300);
        assertTrue(Math.abs(home.getPlayPosition() - 60000) < 10000);
    }

    @Test
    public void swipesOnTheFullWindowSetTheVolumeAndTheBrightness() throws Exception {
        home.findViewById(R.id.mVideoLayoutInit).performClick();
        Box.run(300);
        int w = home.floatLayout.getWidth(), h = home.floatLayout.getHeight();
        AudioManager audio = (AudioManager) home.getSystemService(Context.AUDIO_SERVICE);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        drag(home.floatLayout, w * 0.75f, h * 0.8f, w * 0.75f, h * 0.6f);
        assertEquals(View.GONE, view(R.id.fl_touch_layout).getVisibility());
        assertTrue(audio.getStreamVolume(AudioManager.STREAM_MUSIC) > 5);

        float before = home.getWindow().getAttributes().screenBrightness;
        drag(home.floatLayout, w * 0.25f, h * 0.8f, w * 0.25f, h * 0.6f);
        float after = home.getWindow().getAttributes().screenBrightness;
        assertTrue(after > 0.5f && after != before);
    }

    @Test
    public void theWindowTakesItsThreeSizesAndTheBackKeyLeavesThem() throws Exception {
        WindowManager.LayoutParams p = (WindowManager.LayoutParams) home.floatLayout.getLayoutParams();
        assertFalse(home.mainVideoWindow.isFullScreen());
        assertTrue(p.width > 1);
        ((View) home.findViewById(R.id.mTabSecond)).performClick();
        Box.run(500);
        assertEquals(1, ((WindowManager.LayoutParams) home.floatLayout.getLayoutParams()).width);

        Box.skip(60000);
        assertTrue(home.mainVideoWindow.isFullScreen());
        assertEquals(WindowManager.LayoutParams.MATCH_PARENT, ((WindowManager.LayoutParams) home.floatLayout.getLayoutParams()).width);
        home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Box.run(300);
        assertFalse(home.mainVideoWindow.isFullScreen());
        assertEquals(1, ((WindowManager.LayoutParams) home.floatLayout.getLayoutParams()).width);

        ((View) home.findViewById(R.id.mTabFirst)).performClick();
        Box.run(500);
        home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Box.run(300);
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
    }
}
