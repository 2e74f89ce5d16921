/*
 * Lists other songs with the same name as a given song and lets the user queue each one, move it
 * to the front of the queue or collect it. loadMoreSongs queries the repository, removes the given
 * song from the result, picks a row layout by the logged-in area id and wires row and child
 * clicks. Queueing actions first check the box state while the app is not initialized. They then
 * capture the tapped view as a bitmap and hand it, with its window position, to SongQueueManager.
 * On success the row's song name is recoloured.
 */
package com.norverex.kcnew.widget.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.administrator.utilcode.LogUtils;
import com.norverex.kcnew.R;
import com.norverex.kcnew.adapter.SongMoreAdapter;
import com.norverex.kcnew.annotation.CheckLogin;
import com.norverex.kcnew.app.AppConstants;
import com.norverex.kcnew.base.IBaseDialog;
import com.norverex.kcnew.control.SongQueueManager;
import com.norverex.kcnew.database.ClassInfoRepository;
import com.norverex.kcnew.database.callBack.SongDataInfoCallBack;
import com.norverex.kcnew.entity.SongDataInfo;
import com.norverex.kcnew.entity.SongInfo;
import com.norverex.kcnew.utils.AniManager;
import com.norverex.kcnew.utils.KTVControlUtils;

import java.util.Iterator;
import java.util.List;

import event2.EventMessage;

import org.greenrobot.eventbus.EventBus;

public class MoreDialog extends IBaseDialog {

    RecyclerView recyclerView;

    /**
     * Holds the query result after the current song is removed; the same list object backs the
     * adapter, so a click position indexes both.
     */
    List<SongInfo> songList;

    SongMoreAdapter adapter = null;

    public MoreDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    public void initView(Bundle savedInstanceState, View rootView) {
        setCancelable(false);
        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        window.setBackgroundDrawableResource(R.color.color_00000000);
        window.setGravity(Gravity.CENTER);
        // Fixed window size from the px_1050 and px_654 dimensions, centred over a transparent
        // background.
        window.setLayout(appContext.getResources().getDimensionPixelSize(R.dimen.px_1050), appContext.getResources().getDimensionPixelSize(R.dimen.px_654));
        window.setAttributes(window.getAttributes());
    }

    @Override
    public void doBusiness() {
    }

    /**
     * Looks up mList with findViewById, so it must be called after the dialog layout has been
     * inflated. The list and adapter are built inside the repository callback, not by the time
     * this method returns.
     */
    public void loadMoreSongs(SongInfo songInfo) {
        recyclerView = findViewById(R.id.mList);

        ClassInfoRepository.querySongsByName(songInfo, new SongDataInfoCallBack() {
            @Override
            public void onCallBack(SongDataInfo songDataInfo) {
                songList = songDataInfo.getSongInfoList();

                LogUtils.log("isMore", "len0：" + songList.size());

                // 移除当前歌曲本身
                Iterator iterator = songList.iterator();
                // Removal goes through the iterator, so the list can shrink during the walk
                // without a ConcurrentModificationException. Example: four matches that include
                // the current song (compared by musicdbpk) leave three rows, logged as len0 4 and
                // then len1 3.
                while (iterator.hasNext()) {
                    SongInfo item = (SongInfo) iterator.next();
                    if (item.getMusicdbpk() == songInfo.getMusicdbpk()) {
                        iterator.remove();
                    }
                }
                LogUtils.log("isMore", "len1：" + songList.size());

                String areaid = KTVControlUtils.getInstance().getLogInfo().getData().getParameters().getAreaid();

                // A null, empty or "0" area id selects item_song_more; any other value, such as
                // "3", selects item_song_more_abroad.
                if (areaid == null || areaid.equals("") || areaid.equals("0")) {
                    adapter = new SongMoreAdapter(R.layout.item_song_more, songList);
                } else {
                    adapter = new SongMoreAdapter(R.layout.item_song_more_abroad, songList);
                }

                LinearLayoutManager linearLayoutManages = new LinearLayoutManager(getContext());
                linearLayoutManages.setOrientation(LinearLayoutManager.VERTICAL);
                recyclerView.setLayoutManager(linearLayoutManages);
                recyclerView.setAdapter(adapter);

                adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                    @CheckLogin
                    @Override
                    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

                        // The box state is checked only while AppConstants.initialized is false.
                        // "0" posts event 1040, "2" lets the tap through, and any other value
                        // posts event 1051; both posting branches return without queueing.
                        if (!AppConstants.initialized) {
                            String boxState = KTVControlUtils.getInstance().getLogInfo().getData().getParameters().getBoxstate();
                            if (boxState.equals("0")) {
                                EventBus.getDefault().post(new EventMessage(1040));
                                return;
                            } else if (!boxState.equals("2")) {
                                EventBus.getDefault().post(new EventMessage(1051));
                                return;
                            }
                        }

                        // The view's window position is read now and captured by the callback,
                        // which passes it on together with the bitmap from captureView. The cast
                        // requires appContext to be an Activity, or it throws ClassCastException.
                        int[] location = new int[2];
                        view.getLocationInWindow(location);
                        AniManager.captureView((Activity) appContext, view, new AniManager.OnBitmapListener() {
                            @Override
                            public void onFinish(Bitmap bitmap) {
                                Boolean flag = SongQueueManager.addToQueue(appContext, bitmap, songList.get(position), location);

                                // Only a successful add recolours the row; the view is fetched by
                                // position, which matches songList because the adapter holds that
                                // same list.
                                if (flag) {
                                    TextView songNameText = (TextView) MoreDialog.this.adapter.getViewByPosition(recyclerView, position, R.id.song_name);
                                    songNameText.setTextColor(appContext.getResources().getColor(R.color.color_FFF603));
                                }
                            }
                        });
                    }
                });

                adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                    @Override
                    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {

                        switch (view.getId()) {
                            case R.id.top_song:

                                // Same box-state gate as a row tap.
                                if (!AppConstants.initialized) {
                                    String boxState = KTVControlUtils.getInstance().getLogInfo().getData().getParameters().getBoxstate();
                                    if (boxState.equals("0")) {
                                        EventBus.getDefault().post(new EventMessage(1040));
                                        return;
                                    } else if (!boxState.equals("2")) {
                                        EventBus.getDefault().post(new EventMessage(1051));
                                        return;
                                    }
                                }

                                int[] location = new int[2];
                                view.getLocationInWindow(location);
                                AniManager.captureView((Activity) appContext, view, new AniManager.OnBitmapListener() {
                                    @Override
                                    public void onFinish(Bitmap bitmap) {
                                        Boolean flag = SongQueueManager.insertAtQueueFront(appContext, bitmap, songList.get(position), location);

                                        // A successful move to the front also shows TipTopDialog
                                        // with tip 1 before recolouring the row.
                                        if (flag) {

                                            TipTopDialog tipTopDialog = new TipTopDialog(appContext, R.style.dialog_fragment_style);
                                            tipTopDialog.showTip(1);
                                            tipTopDialog.show();

                                            TextView songNameText = (TextView) MoreDialog.this.adapter.getViewByPosition(recyclerView, position, R.id.song_name);
                                            songNameText.setTextColor(appContext.getResources().getColor(R.color.color_FFF603));
                                        }
                                    }
                                });

                                break;
                            case R.id.btnCollection:
                                // Collecting skips the box-state gate and the capture step, and
                                // passes the song straight to SongQueueManager.
                                SongQueueManager.addToCollection(appContext, songList.get(position));
                                break;
                        }
                    }
                });
            }
        });
    }

    @Override
    public int getLayoutResId() {
        return R.layout.dialog_more;
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {

    }

    @Override
    public void setListener() {


    }

    @Override
    public void onWidgetClick(View view) {

    }

    @Override
    public void onDetachedFromWindow() {
        // Drops this dialog from EventBus when its window detaches, so the bus keeps no reference
        // to it.
        EventBus.getDefault().unregister(this);
        super.onDetachedFromWindow();
    }

}
