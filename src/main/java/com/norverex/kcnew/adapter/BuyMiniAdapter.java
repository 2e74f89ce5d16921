/*
 * Binds package pricing entries to purchase rows. valuationType 0, 1 or 2 chooses which unit
 * string follows the gift count and how the title is built, and other types leave those texts
 * untouched. The first row is shown as an activation row with no price, and every other row as a
 * pay row.
 */
package com.norverex.kcnew.adapter;

import android.view.View;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.administrator.utilcode.LogUtils;
import com.norverex.kcnew.R;
import com.norverex.kcnew.entity.BuyInfo;

import java.util.List;

public class BuyMiniAdapter extends BaseQuickAdapter<BuyInfo.DataBean.PackagesBean.PackageValuationBean, BaseViewHolder> {
    @Override
    protected void convert(BaseViewHolder holder, BuyInfo.DataBean.PackagesBean.PackageValuationBean item) {
        // The gift line is buy_give, then the count, then the unit for the type. For example, a
        // count of 3 with type 1 gives buy_give + "3" + buy_way_second. A count of zero or less
        // hides the line instead.
        int giveNember = item.getGiveNumber();
        int valuationType = item.getValuationType();
        item.getDiscount();
        LogUtils.log("tag","giveNember: "+giveNember);
        if(giveNember>0){
            if(valuationType==0){
                holder.setText(R.id.tvGiveNumber, mContext.getResources().getString(R.string.buy_give)+item.getGiveNumber()+mContext.getResources().getString(R.string.buy_way_first));
            }else if(valuationType==1){
                holder.setText(R.id.tvGiveNumber, mContext.getResources().getString(R.string.buy_give)+item.getGiveNumber()+mContext.getResources().getString(R.string.buy_way_second));
            }else if(valuationType==2){
                holder.setText(R.id.tvGiveNumber, mContext.getResources().getString(R.string.buy_give)+item.getGiveNumber()+mContext.getResources().getString(R.string.buy_way_third));
            }
        }else{
            holder.getView(R.id.tvGiveNumber).setVisibility(View.GONE);
        }

        holder.setText(R.id.tvDiscount, item.getDiscount());
        holder.setText(R.id.tvNewPrice, item.getPrice());
        // Types 0 and 1 title the row with the end time plus the unit string, type 2 uses the
        // package name, and other types leave the title unchanged.
        if(valuationType==0){
            holder.setText(R.id.tvName, item.getEndTime()+mContext.getResources().getString(R.string.buy_way_first));
        }else if(valuationType==1){
            holder.setText(R.id.tvName, item.getEndTime()+mContext.getResources().getString(R.string.buy_way_second));
        }else if(valuationType==2){
            holder.setText(R.id.tvName, item.getName());
        }

        // Position 0 gets the "激活" button with an empty price and a hidden tvCompany view; every
        // other position gets "支付" and its valuation price as text.
        if(holder.getPosition()==0){
            holder.setText(R.id.btnPay, "激活");
            holder.setText(R.id.tvPrice, "");
            holder.getView(R.id.tvCompany).setVisibility(View.GONE);
        }else{
            holder.setText(R.id.btnPay, "支付");
            holder.setText(R.id.tvPrice, item.getValuationPrice()+"");
        }
    }
    public BuyMiniAdapter(int layoutResId, @Nullable List<BuyInfo.DataBean.PackagesBean.PackageValuationBean> data) {
        super(layoutResId, data);
    }
}
