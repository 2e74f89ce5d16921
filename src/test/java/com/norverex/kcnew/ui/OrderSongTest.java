package com.norverex.kcnew.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.example.administrator.utilcode.SpUtils;
import com.google.gson.Gson;
import com.itheima.roundedimageview.RoundedImageView;
import com.norverex.kcnew.Box;
import com.norverex.kcnew.R;
import com.norverex.kcnew.control.SongQueueManager;
import com.norverex.kcnew.entity.SongInfo;
import com.norverex.kcnew.ui.activitys.HomeActivity;
import com.norverex.kcnew.ui.addSongSinger.v.SongNameFragment;
import com.norverex.kcnew.ui.already_add.AlreadyAddFragment;
import com.norverex.kcnew.ui.collection.v.CollectionFragment;
import com.norverex.kcnew.ui.person.PersonFragment;
import com.norverex.kcnew.ui.trysong.v.TryFragment;
import com.norverex.kcnew.utils.StorageUtils;
import com.norverex.kcnew.widget.PageView;
import com.norverex.kcnew.widget.dialog.BuyDialog;
import com.norverex.kcnew.widget.dialog.MoreDialog;
import com.norverex.kcnew.widget.dialog.PhoneDialog;
import com.norverex.kcnew.widget.dialog.SelectMp3BgDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import standin.StandIns;

/**
 * J12-J15: ordering songs from the first tab, the free trial, any song list and the other
 * versions; the queue and the sung list; the favourites; and the box-state gate in front of them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Box.SCREEN)
public class OrderSongTest {
    private static final String PAID = "2099-12-31 23:59:59";
    private HomeActivity home;

    @Before
    public void setUp() throws Exception {
        Box.powerOn();
    }

    @Test
    public void newSongRankQueuesAPaidOrderWithItsAnimation() throws Exception {
        StandIns.setPaid(PAID);
        home = Box.home();
        RecyclerView rank = home.findViewById(R.id.newSongList);
        assertTrue(Box.until(() -> rank.getChildCount() > 0, 5000));
        assertEquals(6, rank.getAdapter().getItemCount());
        order(row(rank, R.id.tvSongName, "等你"), R.id.tvSongName);
        order(row(rank, R.id.tvSongName, "夜色街头"), R.id.tvSongName);
        assertEquals("等你", home.getCurrentSong().getSongname());
        assertEquals(names("夜色街头"), names(SongQueueManager.queue));
        assertEquals("1", ((TextView) home.findViewById(R.id.mAddAmountText)).getText().toString());
    }

    @Test
    public void freeTrialOrdersWithoutTheGate() throws Exception {
        home = Box.home();
        Fragment trial = open(R.id.mFreeTrial, TryFragment.class);
        assertEquals("免费试唱", ((TextView) trial.requireView().findViewById(R.id.title)).getText().toString());
        RecyclerView rows = rows(trial);
        assertEquals(3, rows.getAdapter().getItemCount());
        order(row(rows, R.id.song, "月光小路"), R.id.song);
        order(row(rows, R.id.song, "별빛"), R.id.song);
        tap(row(rows, R.id.song, "海边的风").findViewById(R.id.to_top));
        assertEquals(home.getString(R.string.top_success), dialogText());
        assertEquals("月光小路", home.getCurrentSong().getSongname());
        assertEquals(names("海边的风", "별빛"), names(SongQueueManager.queue));
        for (SongInfo s : SongQueueManager.queue) assertEquals(1, s.getIsshichang());
        assertEquals(0, shown(PersonFragment.class) + shown(BuyDialog.class));
    }

    @Test
    public void songListOrdersToTopAndOtherVersions() throws Exception {
        StandIns.setPaid(PAID);
        home = Box.home();
        RecyclerView rows = rows(open(R.id.mSongNameContainer, SongNameFragment.class));
        order(row(rows, R.id.song, "海边的风"), R.id.song);
        order(row(rows, R.id.song, "等你"), R.id.song);
        tap(row(rows, R.id.song, "夜色街头").findViewById(R.id.to_top));
        assertEquals(home.getString(R.string.top_success), dialogText());
        assertEquals(names("夜色街头", "等你"), names(SongQueueManager.queue));

        assertEquals(View.GONE, row(rows, R.id.song, "海边的风").findViewById(R.id.btnMore).getVisibility());
        assertEquals(View.VISIBLE, row(rows, R.id.song, "月光小路 (MTV)").findViewById(R.id.btnMore).getVisibility());
        tap(row(rows, R.id.song, "月光小路 (MTV)").findViewById(R.id.btnMore));
        Box.run(500);
        Dialog more = ShadowDialog.getLatestDialog();
        assertTrue(more instanceof MoreDialog);
        RecyclerView versions = more.findViewById(R.id.mList);
        assertEquals(1, versions.getAdapter().getItemCount());
        order(row(versions, R.id.song_name, "月光小路  (演唱会)"), R.id.song_name);
        assertEquals(1002, SongQueueManager.queue.get(2).getMusicdbpk());
        tap(row(versions, R.id.song_name, "月光小路").findViewById(R.id.top_song));
        assertEquals(1002, SongQueueManager.queue.get(0).getMusicdbpk());
        assertEquals(3, SongQueueManager.queue.size());
    }

    /** Not logged in (box state "0"): every order, to-top, collect and phone order opens the person page. */
    @Test
    public void notLoggedInOrdersOpenThePersonPage() throws Exception {
        home = Box.home();
        AlreadyAddFragment queue = gateEverywhere(PersonFragment.class, true);
        gated(PersonFragment.class, queue.requireView().findViewById(R.id.mPhone));
    }

    /** Signed in but unpaid: the same places open the buy dialog; the phone order opens its dialog. */
    @Test
    public void unpaidOrdersOpenTheBuyDialog() throws Exception {
        StandIns.setParameter("boxstate", "1"); // as the server answers once a person has signed in
        home = Box.home();
        AlreadyAddFragment queue = gateEverywhere(BuyDialog.class, false);
        gated(PhoneDialog.class, queue.requireView().findViewById(R.id.mPhone));
        // mSelectSongLayout is this screen's own button: it stays where it is
        tap(queue.requireView().findViewById(R.id.mSelectSongLayout));
        assertEquals(queue, screen());
    }

    @Test
    public void queueTakesTwoCopiesOfASongAndAHundredSongs() throws Exception {
        StandIns.setPaid(PAID);
        home = Box.home();
        RecyclerView rows = rows(open(R.id.mSongNameContainer, SongNameFragment.class));
        for (int i = 0; i < 4; i++) tap(row(rows, R.id.song, "等你"));
        assertEquals(names("等你", "等你"), names(SongQueueManager.queue));
        assertEquals(home.getString(R.string.confrim_addsong), dialogText());
        while (SongQueueManager.queue.size() < 100) SongQueueManager.queue.add(SongQueueManager.queue.get(0));
        tap(row(rows, R.id.song, "雨后"));
        assertEquals(home.getString(R.string.play_limit), dialogText());
        ShadowDialog.getLatestDialog().dismiss();
        tap(row(rows, R.id.song, "追光的人").findViewById(R.id.to_top));
        assertEquals(home.getString(R.string.play_limit), dialogText());
        assertEquals(100, SongQueueManager.queue.size());
        assertFalse(names(SongQueueManager.queue).contains("雨后"));
    }

    @Test
    public void deletingALocalSongRemovesItsFiles() throws Exception {
        File folder = new File(StorageUtils.initStoragePath(StorageUtils.songFolderName, RuntimeEnvironment.getApplication()));
        String[] parts = {"10070001.mp4", "10060001B.mp3", "10060001Y.mp3", "10060001.krc"};
        for (String p : parts) assertTrue(new File(folder, p).createNewFile());
        home = Box.home();
        assertTrue(local().contains("'10070001.mp4',") && local().contains("'10060001',"));
        RecyclerView rows = rows(open(R.id.mSongNameContainer, SongNameFragment.class));
        tap(row(rows, R.id.song, "海边的风").findViewById(R.id.btnSongCloud));
        assertFalse(ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        for (String song : new String[]{"追光的人", "雨后"}) {
            tap(row(rows, R.id.song, song).findViewById(R.id.btnSongCloud));
            assertEquals("是否删除本地歌曲？", dialogText());
            tap(ShadowDialog.getLatestDialog().findViewById(R.id.confirm));
        }
        assertEquals("", local());
        assertEquals(0, folder.list().length);
    }

    @Test
    public void queuePagesDeleteTopShuffleAndTheSungList() throws Exception {
        StandIns.setPaid(PAID);
        home = Box.home();
        Fragment songs = open(R.id.mSongNameContainer, SongNameFragment.class);
        RecyclerView rows = rows(songs);
        for (int i = 0; i < 8; i++) tap(rows.getChildAt(i));
        tap(songs.requireView().findViewById(R.id.mSelectSongLayout));
        AlreadyAddFragment queue = (AlreadyAddFragment) screen();
        PageView page = queue.requireView().findViewById(R.id.mPage);
        RecyclerView list = rows(queue);
        assertEquals(7, SongQueueManager.queue.size());
        assertEquals(2, page.getTotal());
        assertEquals(6, list.getAdapter().getItemCount());
        String gone = SongQueueManager.queue.get(1).getSongname();
        tap(list.getChildAt(1).findViewById(R.id.delete_song));
        assertFalse(names(SongQueueManager.queue).contains(gone));
        assertEquals(1, page.getTotal());
        assertEquals("6", ((TextView) home.findViewById(R.id.mAddAmountText)).getText().toString());
        SongInfo third = SongQueueManager.queue.get(3);
        tap(rows(queue).getChildAt(3).findViewById(R.id.top_song));
        assertEquals(third, SongQueueManager.queue.get(0));
        List<String> before = names(SongQueueManager.queue);
        for (int i = 0; i < 3 && before.equals(names(SongQueueManager.queue)); i++) tap(queue.requireView().findViewById(R.id.mOrder));
        assertFalse(before.equals(names(SongQueueManager.queue)));
        assertEquals(new HashSet<>(before), new HashSet<>(names(SongQueueManager.queue)));
        assertEquals(SongQueueManager.queue.get(0).getSongname(), title(rows(queue).getChildAt(0), R.id.song_name));
        assertEquals(new Gson().toJson(SongQueueManager.queue), SpUtils.getInstance().getString("key_yidian"));

        tap(queue.requireView().findViewById(R.id.mAlreadySing));
        View sung = rows(queue).getChildAt(0);
        assertEquals("月光小路", title(sung, R.id.song_name));
        tap(sung);
        assertEquals(home.getString(R.string.add_success), dialogText());
        assertEquals(1001, SongQueueManager.queue.get(6).getMusicdbpk());
        tap(rows(queue).getChildAt(0).findViewById(R.id.top_song));
        assertEquals(home.getString(R.string.top_success), dialogText());
        assertEquals(1001, SongQueueManager.queue.get(0).getMusicdbpk());
        tap(rows(queue).getChildAt(0).findViewById(R.id.delete_song));
        assertEquals(0, SongQueueManager.sungSongs.size());
        assertEquals("[]", SpUtils.getInstance().getString("key_yi_chang"));
    }

    @Test
    public void mp3BackgroundPickerSetsTheSongsPictures() throws Exception {
        StandIns.setPaid(PAID);
        home = Box.home();
        Fragment songs = open(R.id.mSongNameContainer, SongNameFragment.class);
        RecyclerView rows = rows(songs);
        tap(row(rows, R.id.song, "月光小路 (MTV)"));
        tap(row(rows, R.id.song, "海边的风"));
        tap(songs.requireView().findViewById(R.id.mSelectSongLayout));
        View song = rows(screen()).getChildAt(0);
        assertEquals(View.VISIBLE, song.findViewById(R.id.select_bg).getVisibility());
        Dialog picker = pick(song);
        tap(((RecyclerView) picker.findViewById(R.id.mList)).getChildAt(0));
        tap(((RecyclerView) picker.findViewById(R.id.mList)).getChildAt(2));
        tap(picker.findViewById(R.id.mCheck));
        String dcim = new File(Environment.getExternalStorageDirectory(), "DCIM") + "/";
        assertEquals(dcim + "a.jpg," + dcim + "c.jpg,", SongQueueManager.queue.get(0).getMp3Bg());
        picker = pick(rows(screen()).getChildAt(0));
        tap(picker.findViewById(R.id.cbSelectAll));
        tap(picker.findViewById(R.id.mCheck));
        assertEquals(dcim + "a.jpg," + dcim + "c.jpg,", SpUtils.getInstance().getString("key_mp3_default_bg"));
        assertEquals("", SongQueueManager.queue.get(0).getMp3Bg());
        // the next song plays over the pictures, and the queue screen names it
        home.floatLayout.findViewById(R.id.next_song_bt).performClick();
        TextView now = screen().requireView().findViewById(R.id.playSongText);
        assertTrue(Box.until(() -> now.getText().toString().equals(home.getString(R.string.now_song_text) + "海边的风"), 10000));
    }

    @Test
    public void collectedSongsShowInTheFavouritesAndOneIsRemoved() throws Exception {
        // the WeChat user signed in on this box earlier
        SpUtils.getInstance().put("key_wechat_data", "{\"unionid\":\"u-fan\",\"nickname\":\"fan\",\"headimgurl\":\"\"}");
        StandIns.setPaid(PAID);
        home = Box.home();
        RecyclerView rows = rows(open(R.id.mSongNameContainer, SongNameFragment.class));
        for (String song : new String[]{"海边的风", "夜色街头", "海边的风"}) tap(row(rows, R.id.song, song).findViewById(R.id.collect));
        assertEquals(home.getString(R.string.coll_repeat), dialogText());
        assertEquals("1003,1005,", SpUtils.getInstance().getString("u-fan"));
        tap(home.findViewById(R.id.mHome));
        RecyclerView favourites = rows(open(R.id.mCollection, CollectionFragment.class));
        assertEquals(names("海边的风", "夜色街头"), titles(favourites));
        tap(row(favourites, R.id.song, "海边的风").findViewById(R.id.collect));
        assertEquals(home.getString(R.string.is_delete_coll), dialogText());
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.confirm));
        Box.run(1000);
        assertEquals("1005,", SpUtils.getInstance().getString("u-fan"));
        assertEquals(names("夜色街头"), titles(rows(screen())));
    }

    // ---- the gate at every place that orders ----------------------------------------------------

    /**
     * Orders trial songs (no gate: 1001 plays, 1011 and the audio song 1003 wait), then tries every
     * gated order: the rank, a song row and its to-top, a version in MoreDialog and its to-top,
     * collect (gated only when not logged in), the queue's to-top and background picture, the sung
     * list's order and to-top. Each must answer with the given screen and leave the queue as it is.
     */
    private AlreadyAddFragment gateEverywhere(Class<?> answer, boolean collectGated) throws Exception {
        RecyclerView rank = home.findViewById(R.id.newSongList);
        assertTrue(Box.until(() -> rank.getChildCount() > 0, 5000));
        gated(answer, rank.getChildAt(0));
        Fragment trial = open(R.id.mFreeTrial, TryFragment.class);
        for (String s : new String[]{"月光小路", "별빛", "海边的风"}) tap(row(rows(trial), R.id.song, s));
        assertEquals(names("별빛", "海边的风"), names(SongQueueManager.queue));
        tap(trial.requireView().findViewById(R.id.mHome));
        Fragment songs = open(R.id.mSongNameContainer, SongNameFragment.class);
        RecyclerView rows = rows(songs);
        gated(answer, row(rows, R.id.song, "等你"));
        gated(answer, row(rows, R.id.song, "等你").findViewById(R.id.to_top));
        tap(row(rows, R.id.song, "月光小路 (MTV)").findViewById(R.id.btnMore));
        Box.run(500);
        RecyclerView versions = ShadowDialog.getLatestDialog().findViewById(R.id.mList);
        gated(answer, versions.getChildAt(0));
        gated(answer, versions.getChildAt(0).findViewById(R.id.top_song));
        if (collectGated) gated(answer, row(rows, R.id.song, "等你").findViewById(R.id.collect));
        tap(songs.requireView().findViewById(R.id.mSelectSongLayout));
        AlreadyAddFragment queue = (AlreadyAddFragment) screen();
        gated(answer, rows(queue).getChildAt(1).findViewById(R.id.top_song));
        gated(answer, ((RecyclerView) pick(rows(queue).getChildAt(1)).findViewById(R.id.mList)).getChildAt(0));
        tap(queue.requireView().findViewById(R.id.mAlreadySing));
        gated(answer, rows(queue).getChildAt(0));
        gated(answer, rows(queue).getChildAt(0).findViewById(R.id.top_song));
        assertEquals(names("별빛", "海边的风"), names(SongQueueManager.queue));
        return queue;
    }

    private void gated(Class<?> answer, View v) throws Exception {
        int before = shown(answer);
        tap(v);
        assertEquals("the gate's answer to " + v, before + 1, shown(answer));
    }

    // ---- the person's hands and eyes -------------------------------------------------------------

    /** Taps a song row: it flies to the queue button (1005's animation) and its title turns yellow. */
    private void order(View row, int titleId) throws Exception {
        ViewGroup parent = home.findViewById(R.id.mParentLayout);
        row.performClick();
        assertTrue(parent.getChildAt(parent.getChildCount() - 1) instanceof RoundedImageView);
        assertEquals(home.getResources().getColor(R.color.color_FFF603), ((TextView) row.findViewById(titleId)).getCurrentTextColor());
        Box.run(800);
    }

    private void tap(View v) throws Exception {
        assertNotNull(v);
        v.performClick();
        Box.run(400);
    }

    private Dialog pick(View queuedSong) throws Exception {
        tap(queuedSong.findViewById(R.id.select_bg));
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d instanceof SelectMp3BgDialog);
        assertEquals(3, ((RecyclerView) d.findViewById(R.id.mList)).getAdapter().getItemCount());
        return d;
    }

    /** Opens a tile of the first tab and waits for the screen's songs. */
    private Fragment open(int tile, Class<?> screen) throws Exception {
        tap(home.findViewById(tile));
        assertTrue(screen.isInstance(screen()));
        return screen();
    }

    private Fragment screen() {
        return home.getSupportFragmentManager().findFragmentById(R.id.fl_all_fragment);
    }

    /** The rows of the page shown: a page of a paged song list, or the list itself. */
    private RecyclerView rows(Fragment f) throws Exception {
        RecyclerView pages = f.requireView().findViewById(R.id.mSongList);
        assertTrue(Box.until(() -> pages.getChildCount() > 0 && pages.getChildAt(0).findViewById(R.id.rv) != null
                && ((RecyclerView) pages.getChildAt(0).findViewById(R.id.rv)).getChildCount() > 0, 5000));
        return pages.getChildAt(0).findViewById(R.id.rv);
    }

    private View row(RecyclerView rows, int titleId, String title) {
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (title(rows.getChildAt(i), titleId).startsWith(title)) return rows.getChildAt(i);
        }
        throw new AssertionError("no row " + title + " in " + titles(rows));
    }

    private static String title(View row, int titleId) {
        return ((TextView) row.findViewById(titleId)).getText().toString();
    }

    private static List<String> titles(RecyclerView rows) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) out.add(title(rows.getChildAt(i), R.id.song).replaceAll(" \\(.*", ""));
        return out;
    }

    private int shown(Class<?> type) {
        int n = 0;
        for (Fragment f : home.getSupportFragmentManager().getFragments()) if (type.isInstance(f)) n++;
        return n;
    }

    private static String dialogText() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.show_text)).getText().toString();
    }

    private static String local() {
        return SpUtils.getInstance().getString("key_local_name");
    }

    private static List<String> names(String... names) {
        return java.util.Arrays.asList(names);
    }

    private static List<String> names(List<SongInfo> songs) {
        List<String> out = new ArrayList<>();
        for (SongInfo s : songs) out.add(s.getSongname());
        return out;
    }
}
