/*
 * Sizes and enables the keys of an on-screen input grid, one string per cell. convert picks the
 * text size from the key label and the mode flag. In symbol mode, the space and ABC labels get a
 * smaller size than other symbols. Outside symbol mode, letter keys are coloured and made
 * clickable according to whether they occur in selectedLetters. The label text is set last, after
 * styling, on every path.
 */
package com.norverex.kcnew.adapter;

import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.norverex.kcnew.R;
import com.norverex.kcnew.app.PcApplication;

import java.util.List;

public class ShoupinAdapter extends BaseQuickAdapter<String, BaseViewHolder>
{
    /**
     * Selects which of the two sizing schemes convert applies; unboxed on every bind.
     */
    Boolean isSymbolMode;
    /**
     * Letters that stay enabled, tested by substring search, so the order of letters in it does
     * not matter. Only the four-argument constructor sets it, and the letter branch of convert
     * reads it.
     */
    String selectedLetters;
    public ShoupinAdapter(int layoutResId, @Nullable List<String> data,Boolean isSymbolMode) {
        super(layoutResId, data);
        this.isSymbolMode=isSymbolMode;
    }

    public ShoupinAdapter(int layoutResId, @Nullable List<String> data,Boolean isSymbolMode,String selectedLetters) {
        super(layoutResId, data);
        this.isSymbolMode=isSymbolMode;
        this.selectedLetters=selectedLetters;
    }


    @Override
    protected void convert(@NonNull BaseViewHolder helper, String item) {
        //英文部分
        if(isSymbolMode)
        {
            // Labels are compared against localized string resources on each bind, so the match
            // follows the current resource language rather than fixed text.
            if(item.equals(PcApplication.getApplication().getResources().getString(R.string.space)) ||
                    item.equals(PcApplication.getApplication().getResources().getString(R.string.ABC)))
            {
                TextView text=helper.getView(R.id.text);
                text.setTextSize(TypedValue. COMPLEX_UNIT_PX,mContext.getResources().getDimensionPixelSize(R.dimen.px_42));
            }
            else
            {
                TextView text=helper.getView(R.id.text);
                text.setTextSize(TypedValue. COMPLEX_UNIT_PX,mContext.getResources().getDimensionPixelSize(R.dimen.px_72));
            }
        }
        else
        {
            if(item.equals(PcApplication.getApplication().getResources().getString( R.string.space))) {
                TextView text=helper.getView(R.id.text);
                text.setTextSize(TypedValue. COMPLEX_UNIT_PX,mContext.getResources().getDimensionPixelSize(R.dimen.px_32));
            }
            //汉字识别
            else if  ("\u4e00,\u4e28,\u4e3f,\u4e36,\u4e5b".indexOf(item)!= -1)
            {
                // Reached when item occurs anywhere in the fixed escaped five-character string,
                // commas included, as indexOf is a substring test; those keys get the largest
                // size, px_92.
                TextView text=helper.getView(R.id.text);
                text.setTextSize(TypedValue. COMPLEX_UNIT_PX,mContext.getResources().getDimensionPixelSize(R.dimen.px_92));
            }
            else
            {
                TextView text=helper.getView(R.id.text);
                LinearLayout llText=helper.getView(R.id.llText);
                text.setTextSize(TypedValue. COMPLEX_UNIT_PX,mContext.getResources().getDimensionPixelSize(R.dimen.px_44));
                // Both branches set both colour and clickability, so a recycled cell never keeps
                // the state of a previous letter; a letter found in selectedLetters becomes white
                // and clickable, any other becomes 333333 grey and inert.
                if(selectedLetters.indexOf(item)!= -1)
                {
                    text.setTextColor(mContext.getResources().getColor(R.color.white));
                    llText.setClickable(true);
                }
                else
                {
                    text.setTextColor(mContext.getResources().getColor(R.color.color_333333));
                    llText.setClickable(false);
                }
            }
        }
        // Runs on every path, so a cell always shows its own label even when only its size
        // changed.
        helper.setText(R.id.text, item);
    }
}
