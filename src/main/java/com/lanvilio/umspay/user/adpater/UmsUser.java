/*
 * Shows the logged-in user's account, real name and bank card count, and routes taps to phone
 * change, password change, bank card management, order search and the UmsMore screen. onCreate
 * inflates the layout, registers the activity in AppController's static fields and list, then runs
 * initViews and bindListeners in that order, because the listeners are attached to views that
 * initViews looks up. onResume reads the name and card count from UserSession and OrderCache each
 * time the screen comes back, so a card list changed by BankCardTask shows up on return.
 */
package com.lanvilio.umspay.user.adpater;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvilio.umspay.activity.MainActivity;
import com.lanvilio.umspay.activity.ModifyPhone;
import com.lanvilio.umspay.more.adpater.UmsMore;
import com.lanvilio.umspay.other.AppController;
import com.lanvilio.umspay.other.BankCardTask;
import com.lanvilio.umspay.other.OrderCache;
import com.lanvilio.umspay.other.OrderSearchTask;
import com.lanvilio.umspay.other.UserSession;
import com.lanvilio.umspay.util.Utils;

/**
 * 用户信息管理
 * 
 */
public class UmsUser extends Activity implements OnClickListener {

	/**
	 * 用户账号，姓名，银行卡数量
	 */
	private TextView idText, nameText, cardCountText;
	private ImageButton modifyButton;
	/**
	 * 修改密码，管理银行卡，查询订单，关于我们，标题栏
	 */
	private RelativeLayout modifyPasswordLayout, manageBankLayout,
			searchOrderLayout, aboutUsLayout, mainLayout;
	/**
	 * 返回键
	 */
	private Button backButton;

	@Override
	public void onBackPressed() {
		// With no entries in AppController.backStack, the default back action is replaced by an
		// exit confirmation dialog tagged "exituser".
		if(AppController.backStack.size()>0)
		super.onBackPressed();
		else
		{
			AppController.showDialog(
	    			Utils.getResId(Utils.context, "layout", "umspay_dialog_red"),
					"您确认退出吗?", true, "exituser");
		}
	}

	private void initViews() {

		idText = (TextView) findViewById(Utils.getResId(Utils.context, "id", "tv_id"));
		nameText = (TextView) findViewById(Utils.getResId(Utils.context, "id", "xingming"));
		modifyButton = (ImageButton) findViewById(Utils.getResId(Utils.context, "id",
				"user_modify"));
		modifyPasswordLayout = (RelativeLayout) findViewById(Utils.getResId(
				Utils.context, "id", "user_modify_password"));
		manageBankLayout = (RelativeLayout) findViewById(Utils.getResId(Utils.context,
				"id", "user_manage_bank"));
		searchOrderLayout = (RelativeLayout) findViewById(Utils.getResId(Utils.context,
				"id", "user_serch_order"));
		aboutUsLayout = (RelativeLayout) findViewById(Utils.getResId(Utils.context, "id",
				"user_about_us"));

		cardCountText = (TextView) findViewById(Utils.getResId(Utils.context, "id",
				"user_card_count"));


		// The login name is shown in full unless it is a phone number or an ID card number; those
		// are masked to the first three and last four characters, so 13812345678 becomes
		// 138****5678. Nothing is set when getUserNo is null.
		String id = UserSession.current.getLoginName();

		if (UserSession.current.getUserNo() != null) {
			boolean pd=MainActivity.isPhoneNumber(id); 
			boolean idCard = MainActivity.isIdCard(id);
			if (!pd&&!idCard) {
				idText.setText(id);
			} else {
				idText.setText(id.substring(0, 3) + "****"
						+ id.substring(id.length() - 4, id.length()));
			}

			// Only phone-number logins get the button that opens ModifyPhone.
			if (pd) {
				modifyButton.setVisibility(View.VISIBLE);
			} else {
				modifyButton.setVisibility(View.INVISIBLE);
			}

		}

	}

	private void bindListeners() {
		backButton.setOnClickListener(this);
		modifyButton.setOnClickListener(this);
		modifyPasswordLayout.setOnClickListener(this);
		manageBankLayout.setOnClickListener(this);
		searchOrderLayout.setOnClickListener(this);
		aboutUsLayout.setOnClickListener(this);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(Utils.getResId(Utils.context, "layout", "umspay_user_manager"));
		
		// Makes this the current activity and context in AppController before the views load;
		// onResume sets them again so they point back here after another screen has taken them.
		AppController.activity = this;
		AppController.context=this;
		AppController.activityList.add(this);

		mainLayout = (RelativeLayout) findViewById(Utils.getResId(Utils.context, "id",
				"re_main_log"));
		backButton = (Button) mainLayout.findViewById(Utils.getResId(Utils.context, "id",
				"btn_back"));
		backButton.setVisibility(View.VISIBLE);
		initViews();
		bindListeners();
	}

	@Override
	protected void onResume() {
		AppController.activity = this;
		AppController.context=this;
		// A null card list and an empty one both display 0.
		if (OrderCache.cardList == null
				|| OrderCache.cardList.size() == 0) {
			cardCountText.setText("0");
			
		} else {
			int size = OrderCache.cardList.size();
			cardCountText.setText(size + "");
		}
		String name = UserSession.current.getRealName();
		// A missing or empty real name shows as ---.
		if (name == null || name.equals("")) {
			nameText.setText("---");
		} else {
			nameText.setText(name);

		}
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();

		// The ids come from Utils.getResId calls rather than constants, so they are compared in an
		// if chain instead of a switch.
		if (id == Utils.getResId(Utils.context, "id", "btn_back")) {

			onBackPressed();

		}

		else if (id == Utils.getResId(Utils.context, "id", "user_modify")) {
			startActivity(new Intent(this, ModifyPhone.class));
		} else if (id == Utils.getResId(Utils.context, "id", "user_modify_password")) {
			startActivity(new Intent(this, UmsChangePs.class));
		} else if (id == Utils.getResId(Utils.context, "id", "user_manage_bank")) {
			// Bank card management runs BankCardTask for the current user number instead of
			// opening a screen directly from here.
			new BankCardTask(UserSession.current.getUserNo()).execute();

		} else if (id == Utils.getResId(Utils.context, "id", "user_serch_order")) {

			// The cached orders are cleared first, so OrderSearchTask starts from an empty
			// OrderCache.orderList.
			OrderCache.orderList.clear();
			new OrderSearchTask(UserSession.current.getUserNo(), "0")
					.execute();


		} else if (id == Utils.getResId(Utils.context, "id", "user_about_us")) {

			startActivity(new Intent(this, UmsMore.class));

		}
	}

}
