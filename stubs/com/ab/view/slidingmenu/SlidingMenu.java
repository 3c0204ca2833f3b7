/*
 * Stand-in for SlidingMenu of the AndBase library, which no registry serves, in its plainest
 * working form: attached over the activity's content, it holds the menu layout, hidden until
 * showMenu shows it over the left part of the screen; showContent hides it again. Touch modes,
 * shadow, fade and scroll scale are not modelled.
 */
package com.ab.view.slidingmenu;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {

	public static final int LEFT = 0;
	public static final int TOUCHMODE_MARGIN = 0;
	public static final int SLIDING_WINDOW = 0;

	private int behindOffset;
	private CanvasTransformer transformer;

	public SlidingMenu(Context context) {
		super(context);
		setVisibility(View.GONE);
	}

	public void setMode(int mode) {
	}

	public void setTouchModeAbove(int mode) {
	}

	public void setShadowWidthRes(int resId) {
	}

	public void setShadowDrawable(int resId) {
	}

	/** The width of the content that stays visible beside the open menu. */
	public void setBehindOffsetRes(int resId) {
		behindOffset = getResources().getDimensionPixelSize(resId);
	}

	public void setFadeDegree(float degree) {
	}

	public void setFadeEnabled(boolean enabled) {
	}

	public void setBehindScrollScale(float scale) {
	}

	public void attachToActivity(Activity activity, int slideStyle) {
		ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
		content.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setMenu(int layoutRes) {
		View menu = LayoutInflater.from(getContext()).inflate(layoutRes, this, false);
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		params.rightMargin = behindOffset;
		addView(menu, params);
	}

	public void setBehindCanvasTransformer(CanvasTransformer transformer) {
		this.transformer = transformer;
	}

	public boolean isMenuShowing() {
		return getVisibility() == View.VISIBLE;
	}

	public void showMenu() {
		setVisibility(View.VISIBLE);
	}

	public void showContent() {
		setVisibility(View.GONE);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		canvas.save();
		canvas.clipRect(0, 0, getWidth() - behindOffset, getHeight());
		if (transformer != null) {
			transformer.transformCanvas(canvas, 1f);
		}
		super.dispatchDraw(canvas);
		canvas.restore();
	}

	public interface CanvasTransformer {
		void transformCanvas(Canvas canvas, float percentOpen);
	}
}
