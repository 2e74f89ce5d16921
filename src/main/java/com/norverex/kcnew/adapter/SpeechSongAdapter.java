/*
 * Binds song results into rows showing a 1-based rank, song name, singer and a language label,
 * chosen from one of three AppConstants name arrays by the stored key_lang setting.
 */
package com.norverex.kcnew.adapter;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.administrator.utilcode.SpUtils;
import com.norverex.kcnew.R;
import com.norverex.kcnew.app.AppConstants;
import com.norverex.kcnew.entity.SongInfo;

import java.util.List;

public class SpeechSongAdapter extends BaseQuickAdapter<SongInfo, BaseViewHolder> {


    @Override
    protected void convert(BaseViewHolder helper, SongInfo item) {

        // Position 0 shows rank "1".
        helper.setText(R.id.rank, (helper.getPosition()+1) + "");
        helper.setText(R.id.song, item.getSongname() + "");
        helper.setText(R.id.singer, item.getSinger() + "");

        String langStr = SpUtils.getInstance().getString("key_lang", "0");

        if (langStr.equals("0")) {
            // langType is capped at 6, so langType 9 uses index 6; a key_lang other than "0", "1"
            // or "2" leaves the lang view unset.
            int i = item.getLangType() > 6 ? 6 : item.getLangType();
            helper.setText(R.id.lang, AppConstants.LANGUAGE_NAMES_LOCAL[i]);
        } else if (langStr.equals("1")) {
            int i = item.getLangType() > 6 ? 6 : item.getLangType();
            helper.setText(R.id.lang, AppConstants.LANGUAGE_NAMES_ALT[i]);
        } else if (langStr.equals("2")) {
            int i = item.getLangType() > 6 ? 6 : item.getLangType();
            helper.setText(R.id.lang, AppConstants.LANGUAGE_NAMES_EN[i]);
        }

    }

    public SpeechSongAdapter(int layoutResId, @Nullable List<SongInfo> data) {
        super(layoutResId, data);
    }

}
