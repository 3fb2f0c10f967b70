/*
 * Moves the activity's content to the bottom of this FrameLayout and stacks up to two full-size
 * menus above it, hidden until shown; opening is only a visibility change. Mode LEFT allows only
 * the primary menu, RIGHT only the secondary, and any other value both. Touch interception closes
 * an open menu when its uncovered strip is tapped, and otherwise turns a long horizontal drag into
 * opening one. setBehindOffsetRes must come before setMenu and setSecondaryMenu, because each menu
 * reads the offset once when added.
 */
package com.fenlalia.jiaxinwifi.main.view.slidingmenu;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 侧滑菜单：把界面内容放在下层，左右两个菜单打开时盖在内容之上（各留出 behindOffset 宽的内容），
 * 一次只显示一个。点击露出的内容关闭菜单；按 touchModeAbove 在内容上横向滑动打开菜单。
 */
public class SlidingMenu extends FrameLayout {
	public static final int LEFT = 0;
	public static final int RIGHT = 1;
	public static final int TOUCHMODE_MARGIN = 0;
	public static final int TOUCHMODE_FULLSCREEN = 1;
	public static final int TOUCHMODE_NONE = 2;

	/** 左侧菜单打开时回调 */
	public interface OnOpenListener {
		void onOpen();
	}

	private int mMode = LEFT;
	private int mTouchMode = TOUCHMODE_MARGIN;
	/**
	 * Width in pixels of content left uncovered by an open menu, and of the edge zone where a drag
	 * may start in TOUCHMODE_MARGIN.
	 */
	private int mBehindOffset;
	private View mMenu;
	private View mSecondaryMenu;
	private OnOpenListener mOpenListener;
	/**
	 * X of the last ACTION_DOWN seen while no menu was open; a later move is measured from it.
	 */
	private float mDownX;

	public SlidingMenu(Context context) {
		super(context);
	}

	public void setMode(int mode) {
		mMode = mode;
	}

	public void setTouchModeAbove(int touchMode) {
		mTouchMode = touchMode;
	}

	public void setBehindOffsetRes(int resId) {
		mBehindOffset = getResources().getDimensionPixelSize(resId);
	}

	/** 菜单直接显示、不做滑动动画，所以没有渐变可做 */
	public void setFadeEnabled(boolean enabled) {
	}

	public void setFadeDegree(float degree) {
	}

	/** 把 activity 的内容（android.R.id.content 的子视图）移到本视图中，本视图再放回原处 */
	public void attachToActivity(Activity activity, int slideStyle) {
		ViewGroup contentParent = (ViewGroup) activity.findViewById(android.R.id.content);
		// Only the first child of the content frame is moved; it goes in at index 0 so menus added
		// later draw over it.
		View content = contentParent.getChildAt(0);
		contentParent.removeView(content);
		addView(content, 0);
		contentParent.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public void setMenu(int res) {
		mMenu = addMenu(res, Gravity.LEFT);
	}

	public void setSecondaryMenu(int res) {
		mSecondaryMenu = addMenu(res, Gravity.RIGHT);
	}

	private View addMenu(int res, int gravity) {
		View menu = LayoutInflater.from(getContext()).inflate(res, this, false);
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, gravity);
		if (gravity == Gravity.LEFT) {
			// The left menu stops offset pixels short of the right edge; the right menu starts
			// offset pixels from the left edge.
			lp.rightMargin = mBehindOffset;
		} else {
			lp.leftMargin = mBehindOffset;
		}
		// 菜单的空白处也接住触摸，不落到下层的内容上
		menu.setClickable(true);
		menu.setVisibility(View.GONE);
		addView(menu, lp);
		return menu;
	}

	public void setOnOpenListener(OnOpenListener listener) {
		mOpenListener = listener;
	}

	public void showMenu() {
		if (mMenu == null || mMode == RIGHT) {
			return;
		}
		show(mMenu, mSecondaryMenu);
		if (mOpenListener != null) {
			mOpenListener.onOpen();
		}
	}

	public void showSecondaryMenu() {
		if (mSecondaryMenu != null && mMode != LEFT) {
			show(mSecondaryMenu, mMenu);
		}
	}

	private void show(View menu, View other) {
		if (other != null) {
			other.setVisibility(View.GONE);
		}
		menu.setVisibility(View.VISIBLE);
	}

	private void showContent() {
		for (View menu : new View[] { mMenu, mSecondaryMenu }) {
			if (menu != null) {
				menu.setVisibility(View.GONE);
			}
		}
	}

	/** 有菜单打开就关闭，否则打开左侧菜单 */
	public void toggle() {
		if (isMenuShowing()) {
			showContent();
		} else {
			showMenu();
		}
	}

	/** 任一菜单打开时为 true */
	public boolean isMenuShowing() {
		return isShowing(mMenu) || isSecondaryMenuShowing();
	}

	public boolean isSecondaryMenuShowing() {
		return isShowing(mSecondaryMenu);
	}

	private static boolean isShowing(View menu) {
		return menu != null && menu.getVisibility() == View.VISIBLE;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		float x = ev.getX();
		if (isMenuShowing()) {
			// 点在露出的内容上：关闭菜单，这次触摸不再传给内容
			boolean outside = isShowing(mMenu) ? x > getWidth() - mBehindOffset : x < mBehindOffset;
			if (outside && ev.getAction() == MotionEvent.ACTION_DOWN) {
				showContent();
				return true;
			}
			// Touches inside an open menu are left to the menu's own views.
			return false;
		}
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			mDownX = x;
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE && mTouchMode != TOUCHMODE_NONE) {
			boolean fromEdge = mTouchMode == TOUCHMODE_FULLSCREEN || mDownX < mBehindOffset
					|| mDownX > getWidth() - mBehindOffset;
			float dx = x - mDownX;
			// Needs more than three touch slops of travel, e.g. over 72 px when the slop is 24;
			// rightward opens the left menu, leftward the right one.
			if (fromEdge && Math.abs(dx) > 3 * ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
				if (dx > 0) {
					showMenu();
				} else {
					showSecondaryMenu();
				}
				// If the mode forbade that menu nothing opened, and the gesture is not taken from
				// the content.
				return isMenuShowing();
			}
		}
		return false;
	}
}
