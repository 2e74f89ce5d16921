/*
 * A RecyclerView that can turn a swipe into a single paging call instead of a scroll. When an
 * OnLoadListener is set, dispatchTouchEvent swallows movement until it passes 40 px along the
 * chosen axis. On lift it then calls onNext for an upward or leftward swipe and onLast otherwise.
 * Without a listener, touches pass through unchanged. Each instance also adds one item decoration
 * when constructed, and the inner scroll listener pauses Glide while the list moves.
 */
package com.norverex.kcnew.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.example.administrator.utilcode.LogUtils;
import com.bumptech.glide.Glide;
import com.norverex.kcnew.R;
import com.norverex.kcnew.app.PcApplication;
import com.norverex.kcnew.ui.addSongSinger.v.SongNameFragment;

public class XRecyclerView extends RecyclerView {

    private final boolean legacyFlag = false;
    /**
     * Chooses the axis: true compares Y positions, and false, the default, compares X.
     */
    private boolean verticalSliding = false;
    private final int defaultIndex = -1;
    /**
     * When this is null, dispatchTouchEvent passes every event straight to RecyclerView.
     */
    public OnLoadListener loadListener;
    private OnMoveListener moveListener;
    /**
     * Position of the last ACTION_DOWN; the swipe direction is measured from here to the lift
     * point.
     */
    private float downX, downY;
    /**
     * True from ACTION_DOWN until a move passes the 40 px threshold; a swipe is only reported once
     * it is false.
     */
    private boolean touchActive;

    public XRecyclerView(Context context) {
        this(context, null);
    }

    public XRecyclerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public XRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.addDecoration();

    }

    /**
     * The spacing comes from the px_23 dimension of the application resources, not from the view's
     * own context.
     */
    private void addDecoration() {
        RecyclerView.ItemDecoration itemDecoration = new SongNameFragment.SongListItemDecoration2(0, 0, PcApplication.getApplication().getResources().getDimensionPixelSize(R.dimen.px_23), 0);
        this.addItemDecoration(itemDecoration);
    }
    public OnLoadListener getOnLoadListener() {
        return this.loadListener;
    }

    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);

    }

    /**
     * The Boolean is unboxed on assignment, so it must not be null.
     */
    public void setIsVerticalSliding(Boolean verticalSliding) {
        this.verticalSliding = verticalSliding;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                touchActive = true;
                break;
            // A tap that never passed the threshold leaves touchActive true, so it reaches
            // RecyclerView as a normal up event.
            case MotionEvent.ACTION_UP:
                if (loadListener != null) {
                    if (!touchActive) {
                        LogUtils.log("scorll", "reset：" + touchActive);
                        if (verticalSliding) {
                            // Direction uses the lift point only. A press at y 500 lifted at 430
                            // gives 70 > 0, an upward swipe, so onNext is called. A lift back at
                            // the start position counts as onLast.
                            if (downY - ev.getY() > 0) {
                                if (loadListener != null) {
                                    loadListener.onNext();
                                }
                                LogUtils.log("scorll", "上滑");
                                // Returning false keeps the up event from RecyclerView, so the
                                // swipe triggers only the listener.
                                return false;
                            } else if (downY - ev.getY() <= 0) {
                                if (loadListener != null) {
                                    loadListener.onLast();
                                }
                                LogUtils.log("scorll", "下滑");
                                return false;
                            }
                        } else {
                            // Horizontal case: moving left (down x greater than up x) calls
                            // onNext, while moving right or back to the start calls onLast.
                            if (downX - ev.getX() > 0) {

                                if (loadListener != null) {
                                    loadListener.onNext();
                                }
                                LogUtils.log("scorll", "左滑");
                                return false;
                            } else if (downX - ev.getX() <= 0) {

                                if (loadListener != null) {
                                    loadListener.onLast();
                                }
                                LogUtils.log("scorll", "右滑");
                                return false;
                            }
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (loadListener != null && touchActive) {
                    if (verticalSliding) {
                        // Within 40 px either way the move is swallowed, so small drags neither
                        // scroll the list nor count as a swipe; a delta of exactly 40 is still
                        // swallowed. Once past the threshold, later moves reach RecyclerView.
                        if (downY - ev.getY() > 40 || downY - ev.getY() < -40) {
                            touchActive = false;
                        } else {
                            LogUtils.log("scorll", "未触发");
                            return false;
                        }
                    } else {
                        if (downX - ev.getX() > 40 || downX - ev.getX() < -40) {
                            LogUtils.log("scorll", "触发");
                            touchActive = false;
                        } else {
                            LogUtils.log("scorll", "未触发");
                            return false;
                        }
                    }
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    public void setOnLoadListener(OnLoadListener loadListener) {
        this.loadListener = loadListener;
    }

    public void setOnMoveListener(OnMoveListener moveListener) {
        this.moveListener = moveListener;
    }

    public interface OnLoadListener {
        void onNext();
        void onLast();
    }

    public interface OnMoveListener {
        void onRight();
        void onLeft();
    }

    /**
     * Pauses Glide requests while the list is dragged or settling, and resumes them when it goes
     * idle, using the outer view's context. As an inner class it is created from an XRecyclerView
     * instance, and it acts only once added as a scroll listener.
     */
    public class ImageAutoLoadScrollListener extends OnScrollListener {
        public ImageAutoLoadScrollListener() {

        }

        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            switch (newState) {
                case RecyclerView.SCROLL_STATE_DRAGGING:
                    try {
                        if (XRecyclerView.this.getContext() != null) {
                            Glide.with(XRecyclerView.this.getContext()).pauseRequests();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                case RecyclerView.SCROLL_STATE_IDLE:
                    try {
                        if (XRecyclerView.this.getContext() != null) {
                            Glide.with(XRecyclerView.this.getContext()).resumeRequests();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                case RecyclerView.SCROLL_STATE_SETTLING:
                    try {
                        if (XRecyclerView.this.getContext() != null) {
                            Glide.with(XRecyclerView.this.getContext()).pauseRequests();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

            }
        }

        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
        }
    }
}
