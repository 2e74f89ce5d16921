/*
 * Shows pages as a gallery, scaling each page by its distance from the center with
 * galleyTransformer and drawing the current page last. Looping is done by jumping, without
 * animation, to a mirror position once scrolling stops near either end. On press, the page under
 * the finger's horizontal band is dimmed. A short tap maps the same band to a page index and
 * reports it through OnItemSelectListener. Alpha is restored on cancel, on release, and when
 * horizontal travel passes a threshold.
 */
package com.norverex.kcnew.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.example.administrator.utilcode.LogUtils;
import com.norverex.kcnew.R;

public class GalleryViewpager extends ViewPager {


    private float downX;
    private float downY;
    /**
     * Field initializers run after the superclass constructor, so getResources is available here.
     */
    private final float clickSlop = getResources().getDimensionPixelSize(R.dimen.px_10);

    public GalleryViewpager(@NonNull Context context) {
        super(context);
        setupPageListener();
    }

    public GalleryViewpager(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setupPageListener();

    }

    private void setupPageListener(){

        //设置可点击
        setClickable(true);
        // Enables the getChildDrawingOrder override below.
        setChildrenDrawingOrderEnabled(true);
        setPageTransformer(false, new galleyTransformer());
        setOnPageChangeListener(new OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // The selected position is stored for the idle-state loop check.
                currentPage = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

                // 滚动停止后跳转到对应位置以实现循环
                if (getAdapter().getCount() > 1) {
                    if (state == SCROLL_STATE_IDLE) {
                        if (currentPage == getAdapter().getCount() - 1) {
                            setCurrentItem(1, false);
                        }

                        else if (currentPage == getAdapter().getCount() - 2) {
                            setCurrentItem(2, false);
                        }

                        else if (currentPage == getAdapter().getCount() - 3) {
                            setCurrentItem(3, false);
                        }


                        else if (currentPage == getAdapter().getCount() - 4) {
                            setCurrentItem(4, false);
                        }

                        else if (currentPage == 0) {
                            setCurrentItem(getAdapter().getCount() - 2, false);
                        }
                        else if (currentPage == 1) {
                            setCurrentItem(getAdapter().getCount() - 3, false);
                        }
                        else if (currentPage == 2) {
                            setCurrentItem(getAdapter().getCount() - 4, false);
                        }
                        else if (currentPage == 3) {
                            setCurrentItem(getAdapter().getCount() - 5, false);
                        }

                    }
                }

            }
        });
    }

    private int currentPage;

    /**
     * The index is used as a child index. getChildAt returns null outside the child range, so
     * out-of-range or negative values are ignored.
     */
    private void dimChild(int index) {
        View child = getChildAt(index);
        if (child != null) {
            child.setAlpha(0.8f);
        }
    }
    /**
     * 按下时将按下区域对应的页面变暗, 点击时按横坐标区域选中对应页面
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        final int action = ev.getAction();

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getRawX();
                downY = ev.getRawY();

                // Raw screen X is compared against dimension bands between px_60, px_298, px_543,
                // px_781, px_1132 and px_1280. The first five bands dim the child at the current
                // item minus 3, 2 or 1, at the current item, or at plus 1.
                if (downX>getContext().getResources().getDimensionPixelSize(R.dimen.px_60)&&downX<=getContext().getResources().getDimensionPixelSize(R.dimen.px_298)){
                    dimChild(getCurrentItem()-1-2);
                }else if (downX>getContext().getResources().getDimensionPixelSize(R.dimen.px_298)&&downX<=getContext().getResources().getDimensionPixelSize(R.dimen.px_543)){
                    dimChild(getCurrentItem()-1-1);
                }else  if (downX>getContext().getResources().getDimensionPixelSize(R.dimen.px_543)&&downX<=getContext().getResources().getDimensionPixelSize(R.dimen.px_781)){
                    dimChild(getCurrentItem()-1-0);
                }else if (downX>getContext().getResources().getDimensionPixelSize(R.dimen.px_781)&&downX<=getContext().getResources().getDimensionPixelSize(R.dimen.px_1132)){
                    dimChild(getCurrentItem());
                }else if (downX>getContext().getResources().getDimensionPixelSize(R.dimen.px_1132)&&downX<=getContext().getResources().getDimensionPixelSize(R.dimen.px_1280)){
                    dimChild(getCurrentItem()+1);
                }else if (downX>getContext().getResources().getDimensionPixelSize(R.dimen.px_1280)&&downX<=getContext().getResources().getDimensionPixelSize(R.dimen.px_1280)){
                    dimChild(getCurrentItem()+2);
                }else if (downX>getContext().getResources().getDimensionPixelSize(R.dimen.px_1280)&&downX<=getContext().getResources().getDimensionPixelSize(R.dimen.px_1280)){
                    dimChild(getCurrentItem()+3);
                }

                break;

            case MotionEvent.ACTION_MOVE:

                // Once horizontal travel from the press passes px_200, the event is passed on as
                // ACTION_UP and all children return to full opacity.
                float moveDx = Math.abs(downX - ev.getRawX());
                if (moveDx > getResources().getDimensionPixelSize(R.dimen.px_200)) {
                    ev.setAction(MotionEvent.ACTION_UP);
                    for (int i = 0; i < getChildCount(); i++) {
                        getChildAt(i).setAlpha(1f);

                    }
                }

                break;

            case MotionEvent.ACTION_CANCEL:

                for ( int i=0;i<getChildCount();i++){
                    getChildAt(i).setAlpha(1f);
                }

                break;

            case MotionEvent.ACTION_UP:
                // Raw coordinates are used, so the distance is measured on screen rather than
                // relative to the moving pager.
                float upDx = Math.abs(ev.getRawX() - downX);
                float upDy = Math.abs(ev.getRawY() - downY);

                // It counts as a tap only when both horizontal and vertical travel stay under the
                // px_10 slop.
                if (upDx < clickSlop && upDy < clickSlop) {
                    LogUtils.log("clickEvnet", "点击" + ev.getRawX());

                    int currentItem;
                    // These are the same bands as on press. For example, with current item 5 the
                    // leftmost band selects 2. Left bands fall back to 0 when the current item is
                    // 1 or less, or when the target would be negative; right bands fall back to 0
                    // when the target would pass the adapter's last position.
                    if (downX>getContext().getResources().getDimensionPixelSize(R.dimen.px_60)&&downX<=getContext().getResources().getDimensionPixelSize(R.dimen.px_298)){
                        currentItem = getCurrentItem()-1-2>0?(getCurrentItem()-1-2):0;
                    }else if (downX>getContext().getResources().getDimensionPixelSize(R.dimen.px_298)&&downX<=getContext().getResources().getDimensionPixelSize(R.dimen.px_543)){
                        currentItem = getCurrentItem()-1>0?(getCurrentItem()-1-1):0;
                    }else  if (downX>getContext().getResources().getDimensionPixelSize(R.dimen.px_543)&&downX<=getContext().getResources().getDimensionPixelSize(R.dimen.px_781)){
                        currentItem = getCurrentItem()-1>0?(getCurrentItem()-1-0):0;
                    }else if (downX>getContext().getResources().getDimensionPixelSize(R.dimen.px_781)&&downX<=getContext().getResources().getDimensionPixelSize(R.dimen.px_1132)){
                        currentItem = getCurrentItem()-1>0?(getCurrentItem()):0;
                    }else if (downX>getContext().getResources().getDimensionPixelSize(R.dimen.px_1132)&&downX<=getContext().getResources().getDimensionPixelSize(R.dimen.px_1280)){
                        currentItem = getCurrentItem()+1+1<=getAdapter().getCount()?(getCurrentItem()+1):0;
                    }else if (downX>getContext().getResources().getDimensionPixelSize(R.dimen.px_1280)&&downX<=getContext().getResources().getDimensionPixelSize(R.dimen.px_1280)){
                        currentItem = getCurrentItem()+1+2<=getAdapter().getCount()?(getCurrentItem()+2):0;
                    }else if (downX>getContext().getResources().getDimensionPixelSize(R.dimen.px_1280)&&downX<=getContext().getResources().getDimensionPixelSize(R.dimen.px_1280)){
                        currentItem = getCurrentItem()+1+3<=getAdapter().getCount()?(getCurrentItem()+3):0;
                    }else{
                        // Taps outside every band select position 0.
                        currentItem = 0;
                    }

                    // The index is only reported; the pager is not moved here, so the host decides
                    // what to show.
                    if (itemSelectListener!=null){
                        itemSelectListener.onSelect(currentItem);
                    }

                }
                // Opacity is restored on every release, whether or not it was a tap.
                for ( int i=0;i<getChildCount();i++){
                    getChildAt(i).setAlpha(1f);
                }


                break;
        }



        // Every event is forwarded so that normal paging still works.
        return super.onTouchEvent(ev);
    }

    /**
     * The current item is clamped to the range 0 to childCount and treated as a child index. That
     * child is drawn last, and children after it are drawn in reverse. For example, with 5
     * children and current item 2, draw slots 0 to 4 map to children 0, 1, 4, 3, 2.
     */
    @Override
    protected int getChildDrawingOrder(int childCount, int drawIndex) {
        int currentItem = getCurrentItem();
        if (currentItem < 0) {
            currentItem = 0;
        } else if (currentItem > childCount) {
            currentItem = childCount;
        }

        if (drawIndex == currentItem) {
            drawIndex = childCount - 1;
        } else if (drawIndex > currentItem) {
            drawIndex = currentItem + childCount - 1 - drawIndex;
        }
        return drawIndex;
    }

    /**
     * The centered page (position exactly 0) gets full scale and the background drawable. Within
     * one page, the scale is 1 - |position| with a floor of 0.90, so 0.05 gives 0.95. Farther out,
     * 1 - |position| is at most 0, so the scale is flat: 0.85 within two pages, 0.80 within three
     * and 0.75 within four. Pages beyond four keep their previous values.
     */
    public class galleyTransformer implements  PageTransformer{

        @Override
        public void transformPage(@NonNull View view, float position) {

            if (position == 0) {
                //x 轴的缩放比例
                view.setScaleX(1f);
                view.setScaleY(1f);
                view.setBackground(getResources().getDrawable( R.drawable.zongyi_bg ));
            } else if (position >= -1f && position <= 1f) {//范围不能少
                view.setScaleX((float) Math.max(0.90, 1 - Math.abs(position)));
                view.setScaleY((float) Math.max(0.90, 1 - Math.abs(position)));
                view.setBackground(null);
            } else if (position >= -2f && position <= 2f) {//范围不能少
                view.setScaleX((float) Math.max(0.85, 1 - Math.abs(position)));
                view.setScaleY((float) Math.max(0.85, 1 - Math.abs(position)));
                view.setBackground(null);
            } else if (position >= -3f && position <= 3f) {//范围不能少
                view.setScaleX((float) Math.max(0.80, 1 - Math.abs(position)));
                view.setScaleY((float) Math.max(0.80, 1 - Math.abs(position)));
                view.setBackground(null);
            } else if (position >= -4f && position <= 4f) {//范围不能少
                view.setScaleX((float) Math.max(0.75, 1 - Math.abs(position)));
                view.setScaleY((float) Math.max(0.75, 1 - Math.abs(position)));
                view.setBackground(null);
            }
        }
    }

    @Override
    public void setCurrentItem(int item) {
        super.setCurrentItem(item);
    }


    private OnItemSelectListener itemSelectListener;

    /**
     * Receives the page index computed from a tap's horizontal band.
     */
    public interface OnItemSelectListener{
        void onSelect(int pos);


    }

    public void setOnItemSelectListener(OnItemSelectListener itemSelectListener) {
        this.itemSelectListener = itemSelectListener;
    }
}
