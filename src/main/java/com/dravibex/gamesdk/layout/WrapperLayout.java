/*
 * A LinearLayout that reports each measure and layout pass to optional listeners before doing the
 * normal LinearLayout work, so a caller can watch size changes without writing its own subclass.
 */
package com.dravibex.gamesdk.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class WrapperLayout extends LinearLayout {
	public interface OnMeasureListener {
		public void OnMeasure(int actualWidth, int actualHeight, int measuredWidth, int measuredHeight);
	}

	public interface OnLayoutListener {
		public void OnLayout(boolean changed, int l, int t, int r, int b);
	}

	private OnMeasureListener mMeasureListener;
	private OnLayoutListener mOnLayoutListener;

	public void setOnMeasure(OnMeasureListener listener) {
		mMeasureListener = listener;

	}

	public void setOnLayout(OnLayoutListener listener) {
		mOnLayoutListener = listener;
	}

	public WrapperLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public WrapperLayout(Context context) {
		super(context);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Called before the children are positioned. A null listener just skips the callback, and
		// setting null removes an earlier listener.
		if (mOnLayoutListener != null)
			mOnLayoutListener.OnLayout(changed, l, t, r, b);
		super.onLayout(changed, l, t, r, b);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (mMeasureListener != null) {

			// The new sizes come from the incoming specs with the mode dropped. getWidth and
			// getHeight still hold the previous layout's size, which is 0 before the first layout,
			// so the listener can compare the old size with the new one.
			int measuredHeight = MeasureSpec.getSize(heightMeasureSpec);
			int measuredWidth = MeasureSpec.getSize(widthMeasureSpec);
			int actualHeight = getHeight();
			int actualWidth = getWidth();
			mMeasureListener.OnMeasure(actualWidth, actualHeight, measuredWidth, measuredHeight);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

}
