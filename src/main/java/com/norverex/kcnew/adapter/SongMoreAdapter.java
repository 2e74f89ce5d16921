/*
 * Binds one SongInfo per row of a draggable song list. Each row gets the song name with an
 * optional version suffix and a language label plus singer, both taken from stored
 * semicolon-separated lists. For non-default areas it also shows a pinyin line. Row styling is
 * reset on every bind because view holders are recycled: alternating backgrounds, a highlight for
 * songs already in SongQueueManager.queue, and the score marker. The top_song and btnCollection
 * views are registered as child-click targets, so whoever sets the adapter's child-click listener
 * handles them.
 */
package com.norverex.kcnew.adapter;

import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseItemDraggableAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.administrator.utilcode.LogUtils;
import com.example.administrator.utilcode.SpUtils;
import com.norverex.kcnew.R;
import com.norverex.kcnew.app.AppConstants;
import com.norverex.kcnew.control.SongQueueManager;
import com.norverex.kcnew.entity.SongInfo;
import com.norverex.kcnew.utils.KTVControlUtils;

import java.util.List;

public class SongMoreAdapter extends BaseItemDraggableAdapter<SongInfo, BaseViewHolder> {


    private final boolean dragEnabled;

    public SongMoreAdapter(int layoutResId, @Nullable List<SongInfo> dataBeanList) {

        super(layoutResId, dataBeanList);

        dragEnabled = false;


    }

    @Override
    protected void convert(BaseViewHolder helper, SongInfo item) {

        // versionType 0 adds no suffix; any other value n indexes VIDEO_CATEGORIES[n - 1], so
        // versionType 2 appends the second category in brackets after two spaces.
        String text = item.getSongname() + (item.getVersionType() == 0 ? "" : "  (" + AppConstants.VIDEO_CATEGORIES[item.getVersionType() - 1] + ")");

        helper.setText(R.id.song_name, text);

        LogUtils.log("tag", "PinyinAll" + item.getPinyinAll());

        // key_lang picks which stored language list is used; a value other than "0" to "3" leaves
        // the singer view unchanged.
        String langStr = SpUtils.getInstance().getString("key_lang", "0");


        String areaid = KTVControlUtils.getInstance().getLogInfo().getData().getParameters().getAreaid();

        // A missing, empty or "0" area id selects the first set of keys; any other area id selects
        // the keys ending in 2 and also enables the pinyin handling below.
        if (areaid == null || areaid.equals("") || areaid.equals("0")) {

            if (langStr.equals("0")) {

                // The stored list is split on ';' and indexed by langType, so a stored "A;B;C"
                // with langType 1 shows "B/" followed by the singer.
                helper.setText(R.id.singer, SpUtils.getInstance().getString("key_language").split(";")[item.getLangType()] + "/" + item.getSinger());

            } else if (langStr.equals("1")) {

                helper.setText(R.id.singer, SpUtils.getInstance().getString("key_language_zh").split(";")[item.getLangType()] + "/" + item.getSinger());

            } else if (langStr.equals("2")) {

                helper.setText(R.id.singer, SpUtils.getInstance().getString("key_language_en").split(";")[item.getLangType()] + "/" + item.getSinger());

            } else if (langStr.equals("3")) {

                helper.setText(R.id.singer, SpUtils.getInstance().getString("key_language_ms").split(";")[item.getLangType()] + "/" + item.getSinger());
            }

        } else {

            if (langStr.equals("0")) {

                helper.setText(R.id.singer, SpUtils.getInstance().getString("key_language2").split(";")[item.getLangType()] + "/" + item.getSinger());

            } else if (langStr.equals("1")) {

                helper.setText(R.id.singer, SpUtils.getInstance().getString("key_language_zh2").split(";")[item.getLangType()] + "/" + item.getSinger());

            } else if (langStr.equals("2")) {

                helper.setText(R.id.singer, SpUtils.getInstance().getString("key_language_en2").split(";")[item.getLangType()] + "/" + item.getSinger());

            } else if (langStr.equals("3")) {

                helper.setText(R.id.singer, SpUtils.getInstance().getString("key_language_ms2").split(";")[item.getLangType()] + "/" + item.getSinger());
            }


            int langStr2 = item.getLangType();
            LogUtils.log("moreLanguage", "langStr: " + langStr2);
            // 只有这些语种显示拼音
            if (langStr2 == 0 || langStr2 == 1 || langStr2 == 3 || langStr2 == 16) {

                helper.getView(R.id.tvSongPinYin).setVisibility(View.VISIBLE);
                // Underscores in the pinyin become spaces; a null pinyin shows an empty line.
                helper.setText(R.id.tvSongPinYin, item.getPinyinAll() != null ? item.getPinyinAll().replace("_", " ") : "");

                TextView view = helper.getView(R.id.song_name);
                // The name uses px_18 when the pinyin line is shown and px_20 otherwise, set in
                // both branches so a recycled row never keeps the other size.
                view.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimensionPixelSize(R.dimen.px_18));

            } else {

                helper.getView(R.id.tvSongPinYin).setVisibility(View.GONE);
                TextView view = helper.getView(R.id.song_name);
                view.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimensionPixelSize(R.dimen.px_20));

            }

        }

        helper.addOnClickListener(R.id.top_song);
        helper.addOnClickListener(R.id.btnCollection);

        // Even positions get the more_song_item colour; odd ones clear the background so a row
        // recycled from an even position does not keep it.
        if (helper.getPosition() % 2 == 0) {

            helper.getView(R.id.view).setBackgroundColor(mContext.getResources().getColor(R.color.more_song_item));

        } else {

            helper.getView(R.id.view).setBackground(null);
        }

        // White is set first so a row recycled from a queued song loses its highlight; the loop
        // then switches to color_FCFF00 when any queued entry has the same musicdbpk.
        helper.setTextColor(R.id.song_name, mContext.getResources().getColor(R.color.white));

        for (int i = 0; i < SongQueueManager.queue.size(); i++) {

            if (SongQueueManager.queue.get(i).getMusicdbpk() == item.getMusicdbpk()) {

                helper.setTextColor(R.id.song_name, mContext.getResources().getColor(R.color.color_FCFF00));

            }
        }

        String score = SpUtils.getInstance().getString("key_score", "0");
        // Only when key_score is "1" is the score marker touched: visible if the song has a
        // non-empty nmelfile, gone otherwise.
        if (score.equals("1")) {

            if (!TextUtils.isEmpty(item.getNmelfile())) {

                helper.getView(R.id.score).setVisibility(View.VISIBLE);

            } else {

                helper.getView(R.id.score).setVisibility(View.GONE);
            }

        }
    }
}
