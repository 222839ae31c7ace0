/*
 * Builds a fixed-layout dialog whose title, icon, content area and up to three buttons are filled
 * through chained setters that each return the dialog. Both constructors run init, which sets the
 * window content and looks up every view the setters use, so no setter works before it. Every
 * content setter (messages, item lists, adapters) goes through setView, which clears the content
 * area first, so only the last content set stays. Buttons and their spacers stay as the layout
 * defines them until their setters make them VISIBLE.
 */
package com.aldadex.lhmart.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.aldadex.lhmartm.R;
import com.aldadex.lhmartm.utils.Logger;

import java.util.List;

public class MenueDialog extends Dialog {
	private LinearLayout _contentLayout;
	private Button _positiveButton;
	private Button _negativeButton;
	private Button _middleButton;
	private Logger logger = Logger.getLogger();
	private Context cxt = null;
	private LayoutInflater inflater = null;

	private TextView title = null;
	private ImageView icon = null;

	private LinearLayout dialogTitleLayout = null;
	private Window window;

	/**
	 * Uses R.style.myDialogTheme2 when no theme is given.
	 */
	public MenueDialog(Context context) {
		super(context, R.style.myDialogTheme2);
		init(context);
	}

	public MenueDialog(Context context, int theme) {
		super(context, theme);
		init(context);
	}

	/**
	 * The views are found only after setContentView, since findViewById searches the window's
	 * content and would return null before it.
	 */
	private void init(Context context) {
		cxt = context;
		window = getWindow();
		window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		window.setContentView(R.layout.d_dialog_default);
		WindowManager.LayoutParams lp = window.getAttributes();
		// Width and height come from dimension resources in pixels; a fixed height applies
		// whatever content is set.
		lp.width = context.getResources().getDimensionPixelSize(
				R.dimen.dialog_width);
		lp.height = context.getResources().getDimensionPixelSize(
				R.dimen.dialog_heigth);
		lp.gravity = Gravity.CENTER;
		window.setAttributes(lp);
		inflater = LayoutInflater.from(cxt);
		icon = (ImageView) findViewById(R.id.icon);
		title = (TextView) findViewById(R.id.dialog_title);
		_contentLayout = (LinearLayout) findViewById(R.id.dialog_content_main);
		dialogTitleLayout = (LinearLayout) findViewById(R.id.dialog_title_layout);
		_positiveButton = (Button) findViewById(R.id.dialog_positive_button);
		_negativeButton = (Button) findViewById(R.id.dialog_negative_button);
		_middleButton = (Button) findViewById(R.id.dialog_middle_button);
	}

	/**
	 * Removing all children first keeps the content area to a single view from these setters;
	 * calling twice replaces the first view.
	 */
	public MenueDialog setView(View view) {
		_contentLayout.setVisibility(View.VISIBLE);
		_contentLayout.removeAllViews();
		_contentLayout.addView(view);
		return this;
	}

	/**
	 * A null or empty title leaves the title and its layout as they were, so an earlier title is
	 * not cleared.
	 */
	public MenueDialog setTitles(CharSequence title) {
		if (title != null && !"".equals(title)) {
			this.title.setText(title);
			this.title.setVisibility(View.VISIBLE);
			dialogTitleLayout.setVisibility(View.VISIBLE);
		}
		return this;
	}

	public MenueDialog setTitles(CharSequence title, int gravity) {
		if (title != null && !"".equals(title)) {
			this.title.setText(title);
			this.title.setVisibility(View.VISIBLE);
			this.title.setGravity(gravity);
			this.dialogTitleLayout.setVisibility(View.VISIBLE);
		}
		return this;
	}

	/**
	 * Resolves the string through the context and then follows the CharSequence rules; an unknown
	 * id throws Resources.NotFoundException.
	 */
	public MenueDialog setTitles(int titleId, int gravity) {
		String title = cxt.getString(titleId);
		setTitles(title, gravity);
		return this;
	}

	public MenueDialog setTitles(int titleId) {
		String title = cxt.getString(titleId);
		setTitles(title);
		return this;
	}

	/**
	 * Returns the live layout; views added through it bypass setView and are removed by the next
	 * content setter.
	 */
	public LinearLayout getContentLayout() {
		return _contentLayout;
	}

	/**
	 * Each setGravity call replaces the whole gravity value, so the title ends with Gravity.LEFT.
	 */
	public MenueDialog setIcon() {
		icon.setVisibility(View.VISIBLE);
		title.setGravity(Gravity.CENTER_VERTICAL);
		title.setGravity(Gravity.LEFT);
		return this;
	}

	/**
	 * The icon is shown for any id, but the title gravity changes only when resId is above 0.
	 */
	public MenueDialog setIcon(int resId) {
		icon.setVisibility(View.VISIBLE);
		icon.setImageResource(resId);
		if (resId > 0) {
			title.setGravity(Gravity.CENTER_VERTICAL);
			title.setGravity(Gravity.LEFT);
		}
		return this;
	}

	/**
	 * A null bitmap still shows the icon view, yet leaves the title gravity unchanged.
	 */
	public MenueDialog setIcon(Bitmap bitmap) {
		icon.setVisibility(View.VISIBLE);
		icon.setImageBitmap(bitmap);
		if (bitmap != null) {
			title.setGravity(Gravity.CENTER_VERTICAL);
			title.setGravity(Gravity.LEFT);
		}
		return this;
	}

	/**
	 * A new ListView is inflated on each call and bound to an ArrayAdapter that puts each item's
	 * text into view fildId of the given row layout. A selected of -1 skips setSelection; any
	 * other value scrolls the list to that position.
	 */
	public MenueDialog setAdapter(int layout, int fildId, List<Object> list,
			AdapterView.OnItemClickListener listener, int selected) {
		ListView listView = (ListView) inflater.inflate(R.layout.listview, null);
		listView.setAdapter(new ArrayAdapter(cxt, layout, fildId, list));
		listView.setOnItemClickListener(listener);
		if (selected != -1) {
			listView.setSelection(selected);
		}
		setView(listView);
		return this;
	}

	public MenueDialog setAdapter(int layout, int fildId, String[] list,
			AdapterView.OnItemClickListener listener, int selected) {
		ListView listView = (ListView) inflater.inflate(R.layout.listview, null);
		listView.setAdapter(new ArrayAdapter(cxt, layout, fildId, list));
		listView.setOnItemClickListener(listener);
		if (selected != -1) {
			listView.setSelection(selected);
		}
		setView(listView);
		return this;
	}

	/**
	 * Takes the caller's adapter as given, with no starting selection.
	 */
	public MenueDialog setAdapter(BaseAdapter adapter,
			AdapterView.OnItemClickListener listener) {
		ListView listView = (ListView) inflater.inflate(R.layout.listview, null);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(listener);
		setView(listView);
		return this;
	}

	/**
	 * Single choice mode plus setItemChecked marks the selected row; setItemsCanFocus(false) keeps
	 * focus off the row children so taps go to the listener.
	 */
	public MenueDialog setSingleChoiceItems(String[] items, int selected,
			AdapterView.OnItemClickListener listener) {
		ListView listView = (ListView) inflater.inflate(R.layout.listview, null);
		listView.setAdapter(new ArrayAdapter(cxt, R.layout.simple_list_item_single_choice, items));
		listView.setOnItemClickListener(listener);
		listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		listView.setItemChecked(selected, true);
		listView.setSelection(selected);
		listView.setItemsCanFocus(false);
		setView(listView);
		return this;
	}

	public MenueDialog setItems(String[] items, AdapterView.OnItemClickListener listener) {
		ListView listView = (ListView) inflater.inflate(R.layout.listview, null);
		listView.setAdapter(new ArrayAdapter(cxt, R.layout.simple_list_item_1, items));
		listView.setOnItemClickListener(listener);
		setView(listView);
		return this;
	}

	/**
	 * Loads the string array resource, then builds the same plain list as the String[] form.
	 */
	public MenueDialog setItems(int resId, AdapterView.OnItemClickListener listener) {
		String[] items = cxt.getResources().getStringArray(resId);
		return setItems(items, listener);
	}

	/**
	 * Each message variant inflates a new TextView from R.layout.textview, so styling not set here
	 * comes from that layout.
	 */
	public MenueDialog setMessage(CharSequence text) {
		TextView view = (TextView) inflater.inflate(R.layout.textview, null);
		view.setText(text);
		setView(view);
		return this;
	}

	public MenueDialog setMessage(int resid) {
		TextView view = (TextView) inflater.inflate(R.layout.textview, null);
		view.setText(resid);
		setView(view);
		return this;
	}

	/**
	 * Zero means keep the layout's value: textSize 0 skips setTextSize and textColor 0 skips
	 * setTextColor, so a fully transparent color (0x00000000) cannot be applied through this
	 * method.
	 */
	public MenueDialog setMessage(CharSequence text, float textSize,
			int textColor) {
		TextView view = (TextView) inflater.inflate(R.layout.textview, null);
		view.setText(text);
		if (textSize != 0) {
			view.setTextSize(textSize);
		}
		if (textColor != 0) {
			view.setTextColor(textColor);
		}
		setView(view);
		return this;
	}

	/**
	 * Showing R.id.below together with the button reveals the button area. Every styling argument
	 * of 0 leaves that attribute as the layout set it.
	 */
	public MenueDialog setPositiveButton(CharSequence message, int btnTextColor,
			float btnTextSize, int pic_btn_bg, View.OnClickListener listerner) {
		_positiveButton.setVisibility(View.VISIBLE);
		findViewById(R.id.below).setVisibility(View.VISIBLE);
		_positiveButton.setText(message);
		if (btnTextColor != 0) {
			_positiveButton.setTextColor(btnTextColor);
		}
		if (0 != btnTextSize) {
			_positiveButton.setTextSize(btnTextSize);
		}
		if (pic_btn_bg != 0) {
			_positiveButton.setBackgroundResource(pic_btn_bg);
		}
		_positiveButton.setOnClickListener(listerner);
		return this;
	}

	/**
	 * This form sets the background even when pic_btn_bg is 0, and setBackgroundResource(0)
	 * removes the background.
	 */
	public MenueDialog setPositiveButton(CharSequence message,
			int pic_btn_bg, View.OnClickListener listerner) {
		_positiveButton.setVisibility(View.VISIBLE);
		findViewById(R.id.below).setVisibility(View.VISIBLE);
		_positiveButton.setText(message);
		_positiveButton.setBackgroundResource(pic_btn_bg);
		_positiveButton.setOnClickListener(listerner);
		return this;
	}

	public MenueDialog setPositiveButton(CharSequence message,
			View.OnClickListener listerner) {
		_positiveButton.setVisibility(View.VISIBLE);
		findViewById(R.id.below).setVisibility(View.VISIBLE);
		_positiveButton.setText(message);
		_positiveButton.setOnClickListener(listerner);
		return this;
	}

	public MenueDialog setPositiveButton(int resId, View.OnClickListener listerner) {
		_positiveButton.setVisibility(View.VISIBLE);
		findViewById(R.id.below).setVisibility(View.VISIBLE);
		_positiveButton.setText(resId);
		_positiveButton.setOnClickListener(listerner);
		return this;
	}

	/**
	 * Keeps the text the layout gives the button and only sets visibility and listener.
	 */
	public MenueDialog setPositiveButton(View.OnClickListener listerner) {
		_positiveButton.setVisibility(View.VISIBLE);
		findViewById(R.id.below).setVisibility(View.VISIBLE);
		_positiveButton.setOnClickListener(listerner);
		return this;
	}

	/**
	 * Negative buttons also show R.id.middleSpacer, which the positive setters leave untouched.
	 */
	public MenueDialog setNegativeButton(CharSequence message,
			int btnTextColor, float btnTextSize, int pic_btn_bg,
			View.OnClickListener listerner) {
		findViewById(R.id.middleSpacer).setVisibility(View.VISIBLE);
		_negativeButton.setVisibility(View.VISIBLE);
		findViewById(R.id.below).setVisibility(View.VISIBLE);
		_negativeButton.setText(message);
		if (btnTextColor != 0) {
			_negativeButton.setTextColor(btnTextColor);
		}
		if (0 != btnTextSize) {
			_negativeButton.setTextSize(btnTextSize);
		}
		if (pic_btn_bg != 0) {
			_negativeButton.setBackgroundResource(pic_btn_bg);
		}
		_negativeButton.setOnClickListener(listerner);
		return this;
	}

	/**
	 * Here a pic_btn_bg of 0 keeps the existing background.
	 */
	public MenueDialog setNegativeButton(CharSequence message,
			int pic_btn_bg, View.OnClickListener listerner) {
		findViewById(R.id.middleSpacer).setVisibility(View.VISIBLE);
		_negativeButton.setVisibility(View.VISIBLE);
		findViewById(R.id.below).setVisibility(View.VISIBLE);
		_negativeButton.setText(message);
		if (pic_btn_bg != 0) {
			_negativeButton.setBackgroundResource(pic_btn_bg);
		}
		_negativeButton.setOnClickListener(listerner);
		return this;
	}

	public MenueDialog setNegativeButton(CharSequence message,
			View.OnClickListener listerner) {
		findViewById(R.id.middleSpacer).setVisibility(View.VISIBLE);
		_negativeButton.setVisibility(View.VISIBLE);
		findViewById(R.id.below).setVisibility(View.VISIBLE);
		_negativeButton.setText(message);
		_negativeButton.setOnClickListener(listerner);
		return this;
	}

	public MenueDialog setNegativeButton(int resId, View.OnClickListener listerner) {
		findViewById(R.id.middleSpacer).setVisibility(View.VISIBLE);
		_negativeButton.setVisibility(View.VISIBLE);
		findViewById(R.id.below).setVisibility(View.VISIBLE);
		_negativeButton.setText(resId);
		_negativeButton.setOnClickListener(listerner);
		return this;
	}

	public MenueDialog setNegativeButton(View.OnClickListener listerner) {
		_negativeButton.setVisibility(View.VISIBLE);
		findViewById(R.id.below).setVisibility(View.VISIBLE);
		findViewById(R.id.middleSpacer).setVisibility(View.VISIBLE);
		_negativeButton.setOnClickListener(listerner);
		return this;
	}

	/**
	 * The middle button shows both side spacers as well as R.id.below.
	 */
	public MenueDialog setMiddleButton(CharSequence message,
			View.OnClickListener listerner) {
		_middleButton.setVisibility(View.VISIBLE);
		findViewById(R.id.leftSpacer).setVisibility(View.VISIBLE);
		findViewById(R.id.rightSpacer).setVisibility(View.VISIBLE);
		findViewById(R.id.below).setVisibility(View.VISIBLE);
		_middleButton.setText(message);
		_middleButton.setOnClickListener(listerner);
		return this;
	}

	public MenueDialog setMiddleButton(int resId, View.OnClickListener listerner) {
		_middleButton.setVisibility(View.VISIBLE);
		findViewById(R.id.below).setVisibility(View.VISIBLE);
		findViewById(R.id.leftSpacer).setVisibility(View.VISIBLE);
		findViewById(R.id.rightSpacer).setVisibility(View.VISIBLE);
		_middleButton.setText(resId);
		_middleButton.setOnClickListener(listerner);
		return this;
	}

	/**
	 * Wraps setOnCancelListener so it can be chained with the other setters.
	 */
	public MenueDialog setOnCMCCDialogCancelListener(
			DialogInterface.OnCancelListener cancelListener) {
		setOnCancelListener(cancelListener);
		return this;
	}
}
