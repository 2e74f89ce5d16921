/*
 * Horizontal tab strip built on DampHorizontalScrollView. setItems and populate inflate one item
 * per title into a container the caller supplies, and wire up click handlers. A click restyles
 * every item as unselected, restyles the clicked one as selected, records selectedIndex and
 * notifies the listener. onLayout clicks the first item once after titles exist, so the first tab
 * starts selected and the listener receives index 0.
 */
package com.norverex.kcnew.widget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.administrator.utilcode.LogUtils;
import com.norverex.kcnew.R;

import java.util.ArrayList;
import java.util.List;

public class CustomTablayout extends DampHorizontalScrollView {


    public interface OnItemClickListener {
        void onClick(int index);
    }


    /**
     * Horizontal padding used by setItems. It comes from attribute index 0 and defaults to the
     * px_15 dimension.
     */
    int itemPadding;
    private ViewGroup itemContainer;
    private OnItemClickListener itemClickListener;
    private List<String> titles;
    /**
     * Set after the first automatic click and never cleared, so later setItems calls don't
     * reselect tab 0.
     */
    private boolean autoSelected = false;
    /**
     * Index of the last clicked item; 0 until a click happens.
     */
    public int  selectedIndex = 0;

    public CustomTablayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }


    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray typedArray = this.getContext().obtainStyledAttributes(attrs, R.styleable.CustomTablayout);
        itemPadding = typedArray.getDimensionPixelSize(0, (int)getResources().getDimensionPixelSize(R.dimen.px_15));
        typedArray.recycle();
        titles = new ArrayList<>();
    }



    /**
     * Adds items to the container without clearing it. Index k serves as both the position in data
     * and the child position in the container, so the container must hold no other children before
     * items are added. Calling this twice appends duplicates.
     */
    public void populate(List<String> data, ViewGroup container, int padding) {
        itemContainer = container;
        titles = data;

        for (int i = 0; i < data.size(); i++) {
            // With a null parent, the layout_ attributes of the item layout's root are not
            // applied.
            View item = LayoutInflater.from(getContext()).inflate(R.layout.view_tablayout_item, null);
            // Padding goes on the left and right only; top and bottom are set to 0.
            item.setPadding(padding, 0, padding, 0);
            final TextView tv = item.findViewById(R.id.tablayout_text);
            String s = data.get(i);
            tv.setText(s);
            // Final copy of i so each handler keeps its own index.
            final int k = i;
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedIndex = k;
                    // Resets every child to white text, a hidden indicator, px_18 size and normal
                    // weight. Each child must contain tablayout_text and img views.
                    for (int j = 0; j < container.getChildCount(); j++) {
                        TextView tv = container.getChildAt(j).findViewById(R.id.tablayout_text);
                        ImageView img = container.getChildAt(j).findViewById(R.id.img);
                        tv.setTextColor(getResources().getColor(R.color.white));
                        img.setVisibility(View.GONE);
                        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimensionPixelSize(R.dimen.px_18));
                        tv.setTypeface(null, Typeface.NORMAL);

                    }


                   // Selected style: colour color_FFDE00, the indicator shown, px_20 size and
                   // bold.
                   TextView tv = container.getChildAt(k).findViewById(R.id.tablayout_text);
                    ImageView img = container.getChildAt(k).findViewById(R.id.img);
                    tv.setTextColor(getResources().getColor(R.color.color_FFDE00));
                    img.setVisibility(View.VISIBLE);
                    tv.setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimensionPixelSize(R.dimen.px_20));
                    tv.setTypeface(null, Typeface.BOLD);
                    LogUtils.logMessage("getDp1","dp: "+getResources().getDimensionPixelSize(R.dimen.px_18));
                    LogUtils.logMessage("getDp2","dp: "+getResources().getDimension(R.dimen.px_18));
                    LogUtils.logMessage("getDp3","dp: "+getResources().getDimensionPixelOffset(R.dimen.px_18));
                    // The listener runs after restyling, so it sees the new selection. A null
                    // listener is allowed.
                    if (itemClickListener != null) {
                        itemClickListener.onClick(k);
                    }
                }
            });
            container.addView(item);
        }
    }

    /**
     * Decodes the resource and scales it with filtering to exactly width by height, ignoring the
     * aspect ratio. Bitmap.createScaledBitmap throws if width or height is 0 or less.
     */
    public Drawable createScaledDrawable(int id,int width,int height) {
        Resources r = getContext().getResources();
        Bitmap d = BitmapFactory.decodeResource(r, id);
        Bitmap n = Bitmap.createScaledBitmap(d, width, height, true);
        Drawable drawable = new BitmapDrawable(r, n);
        return drawable;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // titles starts as an empty list, so a layout before setItems does nothing. Once titles
        // exist, itemContainer must hold the items, and performClick runs the normal handler, so
        // the listener gets 0.
        if(titles.size() > 0 && !autoSelected){
            itemContainer.getChildAt(0).performClick();
            autoSelected = true;
        }
    }

    public void setItems(List<String> data, ViewGroup container) {
        populate(data, container, itemPadding);
    }

    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.itemClickListener = mOnItemClickListener;

    }
}
