/*
 * Drives a menu panel that sits inside a host activity's layout instead of on its own screen. The
 * constructor finds the panel and its five item views and listens to their clicks.
 * dispatchTouchEvent and dispatchKeyEvent take an event plus the caller's default result and
 * return true when the menu used the event. The panel's visibility is the only state: VISIBLE or
 * GONE decides whether an event shows the panel, hides it or passes through.
 */
package com.aldadex.lhmart.view;

import android.content.Context;
import android.content.res.Resources;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.aldadex.lhmartm.R;
import com.aldadex.lhmartm.amos.activity.BaseActivity;
import com.aldadex.lhmartm.amos.activity.CollectionActivity;
import com.aldadex.lhmartm.amos.activity.FeedbackActivity;
import com.aldadex.lhmartm.amos.activity.LoginActivity;
import com.aldadex.lhmartm.amos.activity.SearchActivity;
import com.aldadex.lhmartm.datebase.Recorddao;

/**
 * 菜单
 */
public class CustomMenu extends BaseActivity implements View.OnClickListener{

	/**
	 * Both animations are loaded on first use and then cached, so later shows and hides reuse the
	 * same objects.
	 */
	private Animation menuShowAnimation = null;
	private Animation menuHideAnimation = null;
	/**
	 * Screen height in pixels, read once here; dispatchTouchEvent measures touches against it.
	 */
	public int screen_height;

	private Resources res;
	private RelativeLayout menu;
	private LinearLayout change;
	private LinearLayout search;
	private LinearLayout collection;
	private LinearLayout feed;
	private LinearLayout exit;
	private Context mContext;
	private BaseActivity mActivity;

	/**
	 * Takes its views from the given activity's layout, so that layout must contain R.id.menu and
	 * the five item ids; the items open their screens from that activity.
	 */
	public CustomMenu(Context context , BaseActivity activity) {
		mContext = context;
		mActivity = activity;
		res = mContext.getResources();
		screen_height = res.getDisplayMetrics().heightPixels;
		menu = (RelativeLayout) activity.findViewById(R.id.menu);
		change = (LinearLayout) activity.findViewById(R.id.menu_change);
		search = (LinearLayout) activity.findViewById(R.id.menu_search);
		collection = (LinearLayout) activity.findViewById(R.id.menu_collection);
		feed = (LinearLayout) activity.findViewById(R.id.menu_feed);
		exit = (LinearLayout) activity.findViewById(R.id.menu_exit);
		change.setOnClickListener(this);
		search.setOnClickListener(this);
		collection.setOnClickListener(this);
		feed.setOnClickListener(this);
		exit.setOnClickListener(this);
	}

	/**
	 * 菜单监听
	 */
	public void CreateMenu() {
		// Only GONE leads to showing; VISIBLE or INVISIBLE leads to hiding.
		if (menu.getVisibility() == View.GONE) {
			showAppMenu();
		} else {
			hideAppMenu();
		}
	}

	/**
	 * 显示菜单
	 */
	private void showAppMenu() {
		if (menuShowAnimation==null) {
			menuShowAnimation = AnimationUtils.loadAnimation(mContext, R.anim.menuhide);
		}
		menu.startAnimation(menuShowAnimation);
		menu.setVisibility(View.VISIBLE);
	}

	/**
	 * 隐藏菜单
	 */
	private void hideAppMenu() {
		// The view becomes GONE before the animation starts, so the next toggle or event check
		// already sees the menu as hidden.
		menu.setVisibility(View.GONE);
		if (menuHideAnimation==null) {
			menuHideAnimation = AnimationUtils.loadAnimation(mContext, R.anim.menushow);
		}
		menu.startAnimation(menuHideAnimation);
	}

	/**
	 * 对屏幕点击事件监听
	 */
	public boolean dispatchTouchEvent(MotionEvent ev, boolean dispatch) {
		// Treats the bottom menu.getHeight() pixels of the screen as the menu. With a 1920-pixel
		// screen and a 400-pixel menu, a touch at raw y 1000 (below 1520) hides it and returns
		// true, while a touch at y 1600 returns dispatch unchanged.
		if (menu.getVisibility() == View.VISIBLE) {
			int y = (int) ev.getRawY();
			if (y < screen_height - menu.getHeight()) {
				hideAppMenu();
				dispatch = true;
			}
		}
		return dispatch;
	}

	/**
	 * 对菜单按钮监听
	 */
	public boolean dispatchKeyEvent(KeyEvent ev, boolean dispatch) {
		// MENU toggles only on ACTION_DOWN, so its ACTION_UP returns dispatch unchanged. BACK acts
		// on any action while VISIBLE: the down event hides the panel, then the up event sees GONE
		// and passes through.
		int action = ev.getAction();
		int code = ev.getKeyCode();
		if (code == KeyEvent.KEYCODE_MENU) {
			if (action == KeyEvent.ACTION_DOWN) {
				if (menu.getVisibility() == View.VISIBLE) {
					hideAppMenu();
				} else {
					showAppMenu();
				}
				dispatch = true;
			}
		} else if (code == KeyEvent.KEYCODE_BACK) {
			if (menu.getVisibility() == View.VISIBLE) {
				hideAppMenu();
				dispatch = true;
			}
		}
		return dispatch;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.menu_change:
			// Login is started first, then the stored record for the current member id is deleted
			// through the host's dbhelper.
			mActivity.intent(mActivity, LoginActivity.class);
			Recorddao.deleteUserById(mActivity.dbhelper, mActivity.getMemberID());
			break;
		case R.id.menu_search:
			mActivity.intent(mActivity, SearchActivity.class);
			break;
		case R.id.menu_collection:
			// A null or empty member id leads to login instead of the collection screen.
			if (mActivity.getMemberID() == null || mActivity.getMemberID().equals("")) {
				mActivity.intent(mActivity, LoginActivity.class);
			}else {
				mActivity.intent(mActivity, CollectionActivity.class);
			}
			break;
		case R.id.menu_feed:
			mActivity.intent(mActivity, FeedbackActivity.class);
			break;
		case R.id.menu_exit:
			mActivity.showExitDialog();
			break;
		default:
			break;
		}
	}
}
