/*
 * Binds categories to grid cells showing the name and a rounded image whose URL is
 * ApiConfig.baseUrl plus "/" plus picFile2. Taps on scItem are reported through this class's own
 * position-only listener, not the base adapter's item click listener.
 */
package com.norverex.kcnew.adapter;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.administrator.utilcode.LogUtils;
import com.norverex.kcnew.R;
import com.norverex.kcnew.control.ApiConfig;
import com.norverex.kcnew.entity.ClassInfo;
import com.norverex.kcnew.utils.ImageLoader;

import java.util.List;

public class ClassAdapter extends BaseQuickAdapter<ClassInfo, BaseViewHolder> {
    /**
     * Stays null until setOnItemClickListener is called; taps are ignored while it is null.
     */
    private OnItemClickListener itemClickListener;//声明一个成员变量

    @Override
    protected void convert(BaseViewHolder holder, ClassInfo item) {
        holder.setText(R.id.text, item.getLbname());
        LogUtils.log("tag","getPicFile2: "+item.getPicFile2());
        ImageLoader.getInstance().loadRoundedImage(mContext, ApiConfig.baseUrl + "/" + item.getPicFile2(),item.getPicFile2(), "classify/", (ImageView) holder.getView(R.id.img), -1, R.drawable.singer_none,mContext.getResources().getDimensionPixelSize(R.dimen.px_18));
        // A new listener is attached on every bind, and the position is read when the tap happens.
        holder.getView(R.id.scItem).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(holder.getPosition()); //这里利用回调来处理点击事件
                }
            }
        });
    }

    public ClassAdapter(int layoutResId, @Nullable List<ClassInfo> data) {
        super(layoutResId, data);
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    /**
     * This overload takes the class's own interface, and each call replaces the listener set
     * before it.
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }
}
