/*
 * Shows a page number and a page total in an inflated layout, with previous and next buttons that
 * step the number between 1 and the total. The two text views are the only store of the current
 * page and the total. setPageAndTotal writes them and getPage and getTotal parse them back.
 * onClick reads them, rewrites the page and then notifies the registered OnPageChangeListener with
 * the new page.
 */
package com.norverex.kcnew.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norverex.kcnew.R;

public class PageNoSeekBarView extends RelativeLayout implements View.OnClickListener {

	public interface OnPageChangeListener {
		void onPage(int page);
	}

	private OnPageChangeListener pageChangeListener;
	private TextView pageText;
	private TextView totalText;
	private RelativeLayout lastButton;
	private RelativeLayout nextButton;
	private final Context context;
	private boolean firstLayout = true;

	public PageNoSeekBarView(Context context) {
		super(context);
		this.context = context;
		initViews();
	}

	public PageNoSeekBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initViews();
	}

	public PageNoSeekBarView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.context = context;
		initViews();
	}

	private void initViews(){
		LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Inflating with this view as root attaches the layout's views directly under it, so
        // findViewById on the result finds them.
        View view = inflater.inflate(R.layout.view_page_no_seekbar, this);
        pageText = (TextView) view.findViewById(R.id.page);
        totalText = (TextView) view.findViewById(R.id.total);


		lastButton = (RelativeLayout) view.findViewById(R.id.last);
		nextButton = (RelativeLayout) view.findViewById(R.id.next);
        lastButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
	}
	
	public void performLastClick(){
		lastButton.performClick();
	}
	
	public void performNextClick(){
		nextButton.performClick();
	}
	
	/**
	 * Parses the displayed text, so it throws NumberFormatException if the text is not a plain
	 * integer.
	 */
	public int getPage(){
		return Integer.parseInt(pageText.getText().toString());
	}
	
	public int getTotal(){
		return Integer.parseInt(totalText.getText().toString());
	}
	
	public void setPageAndTotal(int page, int total){
		pageText.setText(page + "");
		totalText.setText(total + "");
	}
	
	public void setOnPageChangeListener(OnPageChangeListener listener){
		this.pageChangeListener = listener;
	}
	
	public void onClick(View v) {
		int resId = v.getId();
		// Only the previous-button branch assigns and uses this value.
		int last_page = 1;
		switch (resId) {

		// Steps back only while the result stays above zero. Page 3 of 5 becomes 2 and onPage(2)
		// is called; page 1 returns without a callback.
		case R.id.last:
			last_page = Integer.parseInt(
					pageText.getText().toString()) - 1;
			if((!pageText.getText().toString().equals("1")) || (!totalText.getText().toString().equals("1"))){
				if(last_page > 0) 
					pageText.setText("" + last_page);
				else return;
			} else return;

			// The listener is optional, and the text has already been updated by the time it is
			// called.
			if (pageChangeListener != null) {
				pageChangeListener.onPage(last_page);
			}
			break;
		// Steps forward only up to the total. Page 4 of 5 becomes 5; page 5 of 5 would give 6 and
		// returns without a callback.
		case R.id.next:
			int next_page = Integer.parseInt(
					pageText.getText().toString()) + 1;
			if((pageText.getText().toString().equals("1")) && (totalText.getText().toString().equals("1"))){
				return;
			}
		    if(next_page <= Integer.parseInt(totalText.getText().toString())){
		    	pageText.setText("" + next_page);
			} else return;

			if (pageChangeListener != null) {
				pageChangeListener.onPage(next_page);
			}
			break;
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// Runs once: after the first layout pass, both number views request another layout.
		if (firstLayout) {

			firstLayout = false;
			pageText.requestLayout();
			totalText.requestLayout();

		}
		
	}

}
