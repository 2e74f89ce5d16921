/*
 * A page indicator whose previous and next clicks are gated by an OnPageChangeListener and by the
 * page range held in two text views. A click first asks the listener, through onLast or onNext,
 * whether to move, then checks the bounds and clears pageChanging. The click does not change the
 * displayed number. previousPage and nextPage step the number, using the same bounds. lockMode
 * decides in dispatchTouchEvent whether touches reach the children at all, and loadScaledDrawable
 * is a separate helper that resizes an image resource.
 */
package com.norverex.kcnew.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.administrator.utilcode.LogUtils;
import com.norverex.kcnew.R;

public class PageView extends RelativeLayout implements View.OnClickListener {

    public static final int MODE_NORMAL = 0;
    public static final int MODE_DISABLED = 1;

    public interface OnPageChangeListener {
        boolean onLast();

        boolean onNext();


        void onPage(int current_page_idx, int page_idx);
    }

    private OnPageChangeListener pageChangeListener;
    private TextView pageText;
    private TextView totalText;
    private RelativeLayout lastButton;
    private RelativeLayout nextButton;
    private final Context context;
    private boolean firstLayout = true;
    /**
     * A public flag that a click clears once it passes the listener and bound checks; nothing in
     * this class sets it to true.
     */
    public boolean pageChanging = false;
    /**
     * MODE_NORMAL lets touches through; MODE_DISABLED, or any other value, blocks them in
     * dispatchTouchEvent.
     */
    public int lockMode = MODE_NORMAL;
    public boolean scrollable = false;

    public PageView(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public PageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    public PageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    private void initViews() {
        LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View view = inflater.inflate(R.layout.view_page, this);
        pageText = (TextView) view.findViewById(R.id.page);
        totalText = (TextView) view.findViewById(R.id.total);


        lastButton = (RelativeLayout) view.findViewById(R.id.last);
        nextButton = (RelativeLayout) view.findViewById(R.id.next);
        lastButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
    }

    public void performLastClick() {
        lastButton.performClick();
    }

    public void performNextClick() {
        nextButton.performClick();
    }

    public int getPage() {
        return Integer.parseInt(pageText.getText().toString());
    }

    public int getTotal() {
        return Integer.parseInt(totalText.getText().toString());
    }

    public void setPageAndTotal(int page, int total) {
        pageText.setText(page + "");
        totalText.setText(total + "");
    }

    public void setOnPageChangeListener(OnPageChangeListener listener) {
        this.pageChangeListener = listener;
    }

    public void onClick(View v) {
        int resId = v.getId();
        switch (resId) {

            case R.id.last:
                // With no listener, or when onLast returns false, the click ends here.
                if (pageChangeListener != null && pageChangeListener.onLast()) {
                } else return;

                int last_page = Integer.parseInt(
                        pageText.getText().toString()) - 1;
                // Same bounds as previousPage: page 3 of 5 passes and clears pageChanging, while
                // page 1 returns.
                if ((!pageText.getText().toString().equals("1")) || (!totalText.getText().toString().equals("1"))) {
                    if (last_page > 0) {
                        pageChanging = false;
                    } else return;
                } else return;

                break;
            case R.id.next:
                LogUtils.log("PageChange", "listener: " + pageChangeListener);
                // Without a listener, a next click does nothing beyond the log line.
                if (pageChangeListener != null) {
                    // onNext runs once per click; its answer is logged and then used.
                    boolean allowNext = pageChangeListener.onNext();
                    LogUtils.log("PageChange", "onNext: " + allowNext);
                    if (allowNext) {

                    } else return;

                    int next_page = Integer.parseInt(
                            pageText.getText().toString()) + 1;
                    LogUtils.log("PageChange", "next_page: " + next_page);
                    if ((pageText.getText().toString().equals("1")) && (totalText.getText().toString().equals("1"))) {
                        return;
                    }
                    // Page 4 of 5 passes and clears pageChanging; page 5 of 5 gives 6 and returns.
                    if (next_page <= Integer.parseInt(totalText.getText().toString())) {
                        pageChanging = false;
                    } else return;
                }
                break;
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right,
                            int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (firstLayout) {

            firstLayout = false;
            pageText.requestLayout();
            totalText.requestLayout();

        }

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Returning false tells the parent the event was not handled, so neither the buttons nor
        // any other child receive it.
        switch (lockMode) {
            case MODE_NORMAL:
                return super.dispatchTouchEvent(ev);

            case MODE_DISABLED:
                return false;
        }
        return false;
    }


    /**
     * 设置图片大小
     */
    public Drawable loadScaledDrawable(int resId, int newW, int newH) {
        Resources res = getContext().getResources();
        // Decodes the resource at full size, then scales it to exactly newW by newH pixels with
        // filtering, so the aspect ratio is not kept.
        Bitmap bm = BitmapFactory.decodeResource(res, resId);
        Bitmap scaledBitmap = Bitmap.createScaledBitmap(bm, newW, newH, true);
        BitmapDrawable scaled = new BitmapDrawable(res, scaledBitmap);
        return scaled;
    }

    public void previousPage(){
        // Moves the shown page back by one unless that would reach 0, so page 1 stays as it is. No
        // listener is called.
        int last_page = Integer.parseInt(
                pageText.getText().toString()) - 1;
        if ((!pageText.getText().toString().equals("1")) || (!totalText.getText().toString().equals("1"))) {
            if (last_page > 0)
                pageText.setText("" + last_page);
        }
    }

    public void nextPage(){
        // Moves the shown page forward by one while it stays within the total, so page 5 of 5
        // stays. No listener is called.
        int next_page = Integer.parseInt(
                pageText.getText().toString()) + 1;
        if((pageText.getText().toString().equals("1")) && (totalText.getText().toString().equals("1"))){
            return;
        }
        if(next_page <= Integer.parseInt(totalText.getText().toString())){
            pageText.setText("" + next_page);
        }
    }
}
