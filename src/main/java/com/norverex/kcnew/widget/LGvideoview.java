/*
 * VideoView that fills the whole size its parent offers instead of keeping the video's aspect
 * ratio; the remaining overrides only delegate to VideoView.
 */
package com.norverex.kcnew.widget;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.VideoView;

public class LGvideoview extends VideoView {

	public LGvideoview(Context context) {
		super(context);
	}

	/**
	 * getDefaultSize with a minimum of 0 takes the spec's size under EXACTLY or AT_MOST, and 0
	 * under UNSPECIFIED.
	 */
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
	}

	public LGvideoview(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public LGvideoview(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void setOnPreparedListener(MediaPlayer.OnPreparedListener l) {
		super.setOnPreparedListener(l);
	}
	
}
