/*
 * Builds a text input panel with two modes chosen by a radio group: a key grid (a RecyclerView
 * with a Flexbox layout filled from AppConstants key arrays) and a handwriting SoftWareView. Key
 * taps, handwriting results and the delete button all report to one OnItemClickListener supplied
 * by the host. The upcase button swaps the lower and upper key sets, and the key at index 37
 * toggles between the lower and symbol sets. The shared items list backs the adapter, so every
 * swap clears it, refills it in place and notifies the adapter.
 */
package com.norverex.kcnew.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.norverex.kcnew.R;
import com.norverex.kcnew.adapter.ShoupinAdapter;
import com.norverex.kcnew.annotation.CheckClick;
import com.norverex.kcnew.app.AppConstants;
import com.peepsky.softwarelibs.SoftWareView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DannmuInputView extends RelativeLayout implements RadioGroup.OnCheckedChangeListener, View.OnClickListener, SoftWareView.OnSoftWareSelected {


    private final Context context;
    private static final int maxItems = 10000;

    public DannmuInputView(Context context) {
        super(context);
        this.context=context;
        initViews();
    }

    public DannmuInputView(Context context, AttributeSet attrs) {

        super(context, attrs);
        this.context=context;
        initViews();
    }

    public DannmuInputView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context=context;
        initViews();
    }

    private RadioGroup modeGroup;
    private RadioButton abcRadio, shouxieRadio;
    private RecyclerView inputList;
    private ShoupinAdapter adapter;
    private final List<String> items = new ArrayList<>();
    private RelativeLayout inputListContainer;
    private RelativeLayout upcaseButton, deleteButton;
    private XRecyclerView candidateList;
    private RelativeLayout handContainer;
    private SoftWareView softWareView;

    private void initViews() {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing this as the root attaches the inflated layout to this view, so lookups on view
        // and on this find the same children.
        View view = inflater.inflate(R.layout.view_dannmu_input, this);
        modeGroup = view.findViewById(R.id.mInputRG);
        abcRadio = view.findViewById(R.id.mABCRB);
        shouxieRadio = view.findViewById(R.id.mSHOUXIERB);

        inputList = view.findViewById(R.id.mInputList);
        inputListContainer = view.findViewById(R.id.mInputList_container);


        upcaseButton = view.findViewById(R.id.upcase);
        deleteButton = view.findViewById(R.id.delete);
        upcaseButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);

        handContainer = view.findViewById(R.id.hand_container);
        softWareView = findViewById(R.id.software);
        softWareView.setDrawTxtColor(0xFFFFFFFF, 6);//设置绘画颜色
        //设置监听
        softWareView.setOnSoftWareSelected(this);


        // The adapter and the check listener are set before ABC is checked, so setChecked fires
        // onCheckedChanged and applies the ABC layout on start.
        setupAdapter();
        modeGroup.setOnCheckedChangeListener(this);
        abcRadio.setChecked(true);


    }

    private void setupAdapter() {
        //初始化数据
        items.clear();

        items.addAll(Arrays.asList(AppConstants.KEYBOARD_LOWER));
        // The adapter is handed the items list itself, so in-place clear and addAll changes appear
        // after notifyDataSetChanged.
        adapter = new ShoupinAdapter(R.layout.item_dannmu_input, items, true);
        FlexboxLayoutManager lm = new FlexboxLayoutManager(context);
        inputList.setLayoutManager(lm);
        // The decoration adds extra left spacing only at grid positions 20 and 29.
        inputList.addItemDecoration(new SpaceItemDecoration(getResources().getDimensionPixelSize(R.dimen.px_25),
                getResources().getDimensionPixelSize(R.dimen.px_40)
        ));

        inputList.setAdapter(adapter);

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter quickAdapter, View view, int position) {
                // Without a listener, taps do nothing at all, including the layout-switch keys.
                if (itemClickListener != null) {

                    // Index 37 of each array is the switch key. Tapping the lower set's key loads
                    // symbols and hides upcase; tapping the symbol set's key restores lower and
                    // shows upcase.
                    if (items.get(position).equals(AppConstants.KEYBOARD_LOWER[37])) {//点击了切换到符号键盘的键
                        items.clear();
                        items.addAll(Arrays.asList(AppConstants.KEYBOARD_SYMBOLS)); //初始化符号小键盘
                        upcaseButton.setVisibility(View.GONE);   //隐藏大小写切换键
                        adapter.notifyDataSetChanged();
                    } else if (items.get(position).equals(AppConstants.KEYBOARD_SYMBOLS[37])) {  //ABC
                        items.clear();
                        items.addAll(Arrays.asList(AppConstants.KEYBOARD_LOWER));
                        upcaseButton.setVisibility(View.VISIBLE);
                        adapter.notifyDataSetChanged();
                    } else {    //输入文字
                        // The space test compares the same position in KEYBOARD_LOWER with the
                        // space string. On a match a single blank is sent instead of the key
                        // label.
                        if (!AppConstants.KEYBOARD_LOWER[position].equals(context.getResources().getString(R.string.space))) {
                            itemClickListener.onClick(items.get(position));
                        } else {
                            itemClickListener.onClick(" ");
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // ABC mode shows the key grid and the upcase key. Handwriting mode hides the grid and
        // shows the handwriting area; other ids are ignored.
        switch (checkedId) {
            case R.id.mABCRB:
                inputListContainer.setVisibility(VISIBLE);
                upcaseButton.setVisibility(VISIBLE);
                handContainer.setVisibility(GONE);
                break;
            case R.id.mSHOUXIERB:
                inputListContainer.setVisibility(GONE);
                handContainer.setVisibility(VISIBLE);
                break;
        }
    }


    @Override
    @CheckClick
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.upcase:
                // Index 10 serves as a case probe: matching the lower set switches to upper,
                // matching the upper set switches back. With symbols loaded neither matches, so
                // nothing changes.
                if (items.get(10).equals(AppConstants.KEYBOARD_LOWER[10])) {
                    items.clear();
                    items.addAll(Arrays.asList(AppConstants.KEYBOARD_UPPER));
                    adapter.notifyDataSetChanged();
                } else if (items.get(10).equals(AppConstants.KEYBOARD_UPPER[10])) {
                    items.clear();
                    items.addAll(Arrays.asList(AppConstants.KEYBOARD_LOWER));
                    adapter.notifyDataSetChanged();
                }
                break;
            case R.id.delete:
                if (itemClickListener != null) {
                    itemClickListener.onDelete();
                }

                break;

        }
    }

    @Override
    public void onSoftWareSelected(String text) {
        // Handwriting results go to the same onClick callback as typed keys.
        if (itemClickListener != null) {
            itemClickListener.onClick(text);
        }
    }


    /**
     * This is the single receiver for all input. It stays null until setOnItemClickListener is
     * called, and every send checks for null first.
     */
    private OnItemClickListener itemClickListener;


    public interface OnItemClickListener {
        void onClick(String str);

        void onDelete();
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Leaves offsets at the default set by super except at child positions 20 and 29. Those get a
     * left gap of firstOffset and secondOffset respectively.
     */
    private class SpaceItemDecoration extends RecyclerView.ItemDecoration {
        private final int firstOffset;
        private final int secondOffset;

        public SpaceItemDecoration(int firstOffset,int secondOffset) {
            this.firstOffset = firstOffset;
            this.secondOffset = secondOffset;
        }

        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            if (parent.getChildPosition(view)==20){
                outRect.set(firstOffset,0,0,0);
            }

            if (parent.getChildPosition(view)==29){
                outRect.set(secondOffset,0,0,0);
            }


        }
    }
}
