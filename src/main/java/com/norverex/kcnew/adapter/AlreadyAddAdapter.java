/*
 * Builds the outer list of the song-list screen: each item is a list of songs, and for each one it
 * creates a vertical inner list backed by AlreadyAddChirdAdapter and wires that list's row taps
 * and button taps. The field checkIndex decides what those taps do. It chooses whether a row tap
 * queues the song, whether delete removes from SongQueueManager.queue or sungSongs, and whether
 * "top" moves the song within the queue or inserts it at the front. Actions that touch the box
 * first check AppConstants.initialized and the box state. Every change is saved through
 * SongQueueManager and announced with EventBus message codes.
 */
package com.norverex.kcnew.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.administrator.utilcode.LogUtils;
import com.norverex.kcnew.R;
import com.norverex.kcnew.annotation.CheckClick;
import com.norverex.kcnew.annotation.CheckLogin;
import com.norverex.kcnew.app.AppConstants;
import com.norverex.kcnew.app.PcApplication;
import com.norverex.kcnew.control.SongQueueManager;
import com.norverex.kcnew.entity.SongInfo;
import com.norverex.kcnew.ui.addSongSinger.v.SongNameFragment;
import com.norverex.kcnew.ui.classify_fragment.v.ClassifyFragment;
import com.norverex.kcnew.utils.AniManager;
import com.norverex.kcnew.utils.KTVControlUtils;
import com.norverex.kcnew.widget.dialog.SelectMp3BgDialog;
import com.norverex.kcnew.widget.dialog.TipTopDialog;

import java.util.List;

import event2.EventMessage;

import org.greenrobot.eventbus.EventBus;

public class AlreadyAddAdapter extends BaseQuickAdapter<List<SongInfo>, BaseViewHolder> {
    /**
     * Read by the listeners at tap time rather than bind time, so setCheckIndex changes how rows
     * that are already bound react. Delete acts only for 0 and 1, and "top" acts only for 0, 1 and
     * 3.
     */
    private int checkIndex = 0;
    /**
     * Replaced on every convert call, so it only refers to the inner adapter bound most recently.
     * Each listener closes over its own songs list instead of using this field.
     */
    AlreadyAddChirdAdapter  childAdapter=null;
    private final ClassifyFragment.GridSpacingItemDecoration gridSpacingDecoration = new ClassifyFragment.GridSpacingItemDecoration(2, PcApplication.getApplication().getResources().getDimensionPixelSize(R.dimen.px_15), false);
    private SongNameFragment.SongListItemDecoration itemDecoration;

    /**
     * The type argument becomes the starting checkIndex.
     */
    public AlreadyAddAdapter(int layoutResId, @Nullable List<List<SongInfo>> data, int  type){
        super(layoutResId, data);
        checkIndex = type;
    }

    /**
     * A new inner adapter and layout manager are created on every bind, and the inner adapter gets
     * the checkIndex current at that moment as its mode.
     */
    @Override
    protected void convert(BaseViewHolder helper, List<SongInfo> songs) {
        LogUtils.log("已点列表", "checkIndex: "+checkIndex+",item: "+songs.size());
        RecyclerView recyclerView = helper.getView(R.id.rv);
        childAdapter = new AlreadyAddChirdAdapter(R.layout.item_already_add_two,songs,checkIndex);
        //设置布局管理器
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        recyclerView.setAdapter(childAdapter);
        // The inner list does not scroll by itself, so scrolling is left to the outer list.
        recyclerView.setNestedScrollingEnabled(false);
        childAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            // Only box state "2" lets the tap go on when the app is not initialized. "0" posts
            // 1040, and any other value, for example "1", posts 1051. Both of those return before
            // anything else is done.
            @Override
            @CheckClick(time = 200)
            @CheckLogin()
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                String boxstate = KTVControlUtils.getInstance().getLogInfo().getData().getParameters().getBoxstate();
                if(!AppConstants.initialized){
                    if(boxstate.equals("0")){
                        EventBus.getDefault().post(new EventMessage<>(1040));
                        return;
                    }else if(!boxstate.equals("2")){
                        EventBus.getDefault().post(new EventMessage<>(1051));
                        return;
                    }
                }
                // In mode 0 a row tap does nothing after the state check; in every other mode it
                // adds the tapped song to the queue.
                if(checkIndex!=0){
                    LogUtils.log("AniManager", "测试时间1");
                    // The window position is read before the asynchronous capture and is passed
                    // with the bitmap to addToQueue.
                    int [] location = new int[2];
                    view.getLocationInWindow(location);
                    LogUtils.log("AniManager", "测试时间2");
                    AniManager.captureView((Activity) mContext, view, new AniManager.OnBitmapListener() {
                        @Override
                        public void onFinish(Bitmap bitmap) {
                            try {
                                LogUtils.log("AniManager","item: "+ String.valueOf(songs)+"position: "+position);
                                // The song is looked up inside the callback, so an index past the
                                // end throws and is only logged by the catch below.
                                SongInfo info = songs.get(position);
                                LogUtils.log("AniManager", "测试时间3");
                                Boolean ok = SongQueueManager.addToQueue(mContext,bitmap,info, location);
                                // The top tip (type 2) appears only when addToQueue reports
                                // success.
                                if(ok ){
                                    TipTopDialog dialog = new TipTopDialog(mContext, R.style.dialog_fragment_style);
                                    dialog.showTip(2);
                                    dialog.show();
                                }
                            }catch (Exception ex){
                                LogUtils.log("已点", "ex： "+ex.getMessage());
                            }

                        }
                    });
                }
            }
        });

        // Handles the three button ids that AlreadyAddChirdAdapter registers in convert:
        // delete_song, select_bg and top_song.
        childAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            @CheckClick(time = 500)
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                try {
                    SongInfo info = songs.get(position);
                    switch (view.getId()) {
                        case R.id.delete_song:
                            // In mode 0 the song leaves the queue, the queue is saved, and 2035
                            // (carrying the mode), 2004 and 1006 are posted. In mode 1 it leaves
                            // sungSongs and only 2035 is posted. Other modes leave both lists
                            // alone.
                            if (checkIndex == 0) {
                                SongQueueManager.queue.remove(info);
                                SongQueueManager.saveQueue();
                                EventBus.getDefault().post(new EventMessage<>(2035, checkIndex));
                                EventBus.getDefault().post(new EventMessage<>(2004));
                                EventBus.getDefault().post(new EventMessage<>(1006, null));
                            } else if (checkIndex==1) {
                                SongQueueManager.sungSongs.remove(info);
                                SongQueueManager.saveSungSongs();
                                EventBus.getDefault().post(new EventMessage<>(2035, checkIndex));
                            }


                            break;
                        case R.id.select_bg:
                            // Opens the background picker for this song and its row position.
                            SelectMp3BgDialog dialog = new SelectMp3BgDialog(mContext);
                            dialog.loadBgList(info,position);
                            dialog.show();
                            break;
                        case R.id.top_song:
                            // The same box-state gate as row taps: "2" proceeds, "0" posts 1040,
                            // and anything else posts 1051.
                            if(!AppConstants.initialized){
                                String boxstate = KTVControlUtils.getInstance().getLogInfo().getData().getParameters().getBoxstate();
                                if(boxstate.equals("0")){
                                    EventBus.getDefault().post(new EventMessage<>(1040));
                                    return;
                                }else if(!boxstate.equals("2")){
                                    EventBus.getDefault().post(new EventMessage<>(1051));
                                    return;
                                }
                            }

                            int [] location = new int[2];
                            view.getLocationInWindow(location);
                            AniManager.captureView((Activity) mContext, view, new AniManager.OnBitmapListener() {
                                @Override
                                public void onFinish(Bitmap bitmap) {
                                    // In mode 0 the song is removed and then re-added at index 0,
                                    // so it ends up once at the head of the queue; the bitmap and
                                    // location go unused. Modes 1 and 3 go through
                                    // insertAtQueueFront instead and show tip 1 on success.
                                    if(checkIndex ==0){
                                        SongQueueManager.queue.remove(info);
                                        SongQueueManager.queue.add(0, info);
                                        SongQueueManager.saveQueue();
                                        EventBus.getDefault().post(new EventMessage<>(2035,0));
                                    }else if(checkIndex ==1|| checkIndex ==3){
                                        Boolean ok = SongQueueManager.insertAtQueueFront(mContext,bitmap,info,location);
                                        if(ok){
                                            TipTopDialog dialog = new TipTopDialog(mContext, R.style.dialog_fragment_style);
                                            dialog.showTip(1);
                                            dialog.show();
                                        }

                                    }

                                }
                            });

                            break;
                    }
                }catch (Exception ex){
                    LogUtils.log("播放", "ex: "+ex.getMessage());
                }

            }
        });
    }


    /**
     * Affects later taps right away, but inner adapters keep the mode they were built with until
     * the outer row is bound again.
     */
    public void setCheckIndex(int index){
        checkIndex = index;
    }
}
