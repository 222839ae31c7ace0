/*
 * Hosts the main screen: a bottom radio-button tab bar that swaps fragments into the content
 * container or launches other activities, plus a menu panel along the bottom. The BOTTOM field
 * records the active tab. Each tab handler checks it, so selecting the current tab again does
 * nothing, and onResume reads it to restore a page after a launched activity returns. The mine and
 * cart tabs and the collection menu item open login when getMemberID is null or empty. Touch and
 * key handlers close an open menu before doing anything else.
 */
package com.aldadex.lhmartm.amos.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldadex.lhmartm.R;
import com.aldadex.lhmartm.datebase.Recorddao;
import com.aldadex.lhmartm.fragment.CatorFragment;
import com.aldadex.lhmartm.fragment.HomeWFragment;
import com.aldadex.lhmartm.fragment.MylhFragment;
import com.aldadex.lhmartm.fragment.NonetFragment;
import com.aldadex.lhmartm.utils.Tool;

@SuppressLint("JavascriptInterface")
public class IndexActivity extends BaseActivity implements View.OnClickListener {
	private long exitTime = 0;
	private RadioGroup radioGroup;
	private RadioButton home;
	/**
	 * Tab codes stored in BOTTOM. EXCITING and MORE open separate activities rather than
	 * fragments.
	 */
	private final int HOME = 1, CATOR = 2, EXCITING = 3, MINE = 4, MORE = 5;
	public int BOTTOM, screen_height;

	/** 菜单 **/
	private RelativeLayout menu;
	private LinearLayout change, search, collection, feed, exit;
	private TextView num_tv;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.index);
		// Screen height in pixels, which dispatchTouchEvent uses to find the top edge of the
		// bottom-anchored menu.
		screen_height = this.getResources().getDisplayMetrics().heightPixels;

		home = (RadioButton) findViewById(R.id.radio_button0);
		// Both branches run before the tab listener is attached below, so enterHome's setChecked
		// here does not re-enter the tab handler. With no network the placeholder fragment is
		// shown, but BOTTOM is still set to HOME.
		if (Tool.checkNetWorkStatus(this)) {
			enterHome();
		} else {
			enterNonet();
		}

		// 菜单
		menu = (RelativeLayout) findViewById(R.id.menu);
		change = (LinearLayout) findViewById(R.id.menu_change);
		search = (LinearLayout) findViewById(R.id.menu_search);
		collection = (LinearLayout) findViewById(R.id.menu_collection);
		feed = (LinearLayout) findViewById(R.id.menu_feed);
		exit = (LinearLayout) findViewById(R.id.menu_exit);
		num_tv = (TextView) findViewById(R.id.num_tv);
		change.setOnClickListener(this);
		search.setOnClickListener(this);
		collection.setOnClickListener(this);
		feed.setOnClickListener(this);
		exit.setOnClickListener(this);

		radioGroup = (RadioGroup) findViewById(R.id.radioGroup);
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId == R.id.radio_button0) {
					if (BOTTOM != HOME)
						enterHome();
				} else if (checkedId == R.id.radio_button2) {
					if (BOTTOM != EXCITING) {
						BOTTOM = EXCITING;
						intent(IndexActivity.this, BuyActivity.class);
						application.setEXCITING(true);
					}
				} else if (checkedId == R.id.radio_button1) {
					if (BOTTOM != CATOR) {
						BOTTOM = CATOR;
						FragmentManager fm = getSupportFragmentManager();
						FragmentTransaction ft = fm.beginTransaction();
						ft.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
						ft.replace(R.id.content, new CatorFragment(), CatorFragment.class.getSimpleName());
						ft.commit();
						application.setCATOR(true);
					}
				} else if (checkedId == R.id.radio_button3) {
					if (BOTTOM != MINE) {
						BOTTOM = MINE;
						// Without a member ID the login screen opens while BOTTOM is already MINE.
						// On return, onResume uses application.LOGIN to show the profile fragment
						// or fall back to home.
						if (getMemberID() == null || getMemberID().equals(""))
							intent(IndexActivity.this, LoginActivity.class);
						else {
							enterMyLH();
							application.setLOGIN(true);
						}
						application.setMINE(true);
					}
				} else if (checkedId == R.id.radio_button4) {
					if (BOTTOM != MORE) {
						BOTTOM = MORE;
						if (getMemberID() == null || getMemberID().equals(""))
							intent(IndexActivity.this, LoginActivity.class);
						else
							intent(IndexActivity.this, ShoppingCartActivity.class);
						application.setMORE(true);
					}
				}
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 从其他页面返回时按当前底部标签恢复页面
		if (BOTTOM == MINE) {
			if (application.LOGIN)
				enterMyLH();
			else {
				home.setChecked(true);
				enterHome();
				
			}
		} else if (BOTTOM == EXCITING) {
			home.setChecked(true);
			enterHome();
			
		} else if (BOTTOM == MORE) {
			home.setChecked(true);
			enterHome();
			
		}

		// Refreshes the cart count badge on every resume, so it reflects changes made while
		// another activity was in front.
		getCartItemQty(num_tv);
	}

	/**
	 * Replaces the content with a new home fragment and syncs the radio button and BOTTOM.
	 * onResume uses it as the reset path when a tab cannot be restored.
	 */
	public void enterHome() {
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		ft.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
		ft.replace(R.id.content, new HomeWFragment(), HomeWFragment.class.getSimpleName());
		ft.commit();
		home.setChecked(true);
		BOTTOM = HOME;
	}

	/**
	 * Unlike enterHome, this leaves BOTTOM and the radio group untouched, so callers must set
	 * them.
	 */
	public void enterMyLH() {
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		ft.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
		ft.replace(R.id.content, new MylhFragment(), MylhFragment.class.getSimpleName());
		ft.commit();
	}

	public void enterNonet() {
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		ft.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
		ft.replace(R.id.content, new NonetFragment(), NonetFragment.class.getSimpleName());
		ft.commit();
		BOTTOM = HOME;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// A touch above the menu's top edge closes the menu and is consumed. For example, with a
		// 1920-pixel screen and a 400-pixel menu, any touch with raw Y below 1520 hides the menu
		// and goes no further.
		if (menu.getVisibility() == View.VISIBLE) {
			int y = (int) ev.getRawY();
			if (y < screen_height - menu.getHeight()) {
				hideMenu();
				return true;
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			// Only the first down event of a back press acts, so holding the key does not repeat
			// the action. result stays true, so back is never passed to the default handling.
			if (event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
				if (menu.isShown())
					hideMenu();
				else
					showExitDialog();
			}
		} else if (event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
			// The menu key toggles the panel and still passes the event on to the default
			// handling.
			if (menu.isShown())
				hideMenu();
			else
				showMenu();
			result = super.onKeyDown(keyCode, event);
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	private void exitApp() {
		// Finishing takes two calls within 2000 ms. A call 1500 ms after the prompt finishes the
		// activity, while one 2500 ms after shows the prompt again and restarts the window.
		if (System.currentTimeMillis() - exitTime > 2000) {
			showMsg(R.string.exit_app);
			exitTime = System.currentTimeMillis();
			application.setHOME(false);
		} else
			finish();
	}

	/**
	 * Loaded on first use and reused by later shows and hides.
	 */
	private Animation menuShowAnimation = null, menuHideAnimation = null;

	public void hideMenu() {
		if (null == menuHideAnimation) {
			menuHideAnimation = AnimationUtils.loadAnimation(IndexActivity.this, R.anim.menushow);
		}
		menu.startAnimation(menuHideAnimation);
		// Visibility changes right after the animation starts. dispatchTouchEvent and onKeyDown
		// read it to decide whether the menu is open.
		menu.setVisibility(View.GONE);
	}

	public void showMenu() {
		if (null == menuShowAnimation) {
			menuShowAnimation = AnimationUtils.loadAnimation(IndexActivity.this, R.anim.menuhide);
		}
		menu.startAnimation(menuShowAnimation);
		menu.setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == change.getId()) {
			// Switching account opens login and then deletes the stored user record for the
			// current member ID.
			intent(IndexActivity.this, LoginActivity.class);
			Recorddao.deleteUserById(dbhelper, getMemberID());
		} else if (v.getId() == search.getId()) {
			intent(IndexActivity.this, SearchActivity.class);
		} else if (v.getId() == collection.getId()) {
			if (getMemberID() == null || getMemberID().equals(""))
				intent(IndexActivity.this, LoginActivity.class);
			else
				intent(IndexActivity.this, CollectionActivity.class);
		} else if (v.getId() == feed.getId()) {
			intent(IndexActivity.this, FeedbackActivity.class);
		} else if (v.getId() == exit.getId()) {
			showExitDialog();
		}
	}
}
