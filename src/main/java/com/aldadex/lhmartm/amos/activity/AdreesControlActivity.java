/*
 * Runs a delivery-address screen whose ViewFlipper shows the address list (page 0, driven by
 * fragmentAdressControl) or an entry form (page 1), with flage tracking which is active. Opening
 * the form goes through amendAdrees, which fills the fields and starts getQuYU. getQuYU fetches
 * the area tree on a worker thread and posts the result through cwjHandler to the area spinner.
 * The area spinner's selection in turn fills the loop-line spinner. Saving reads the form in
 * getAdreesBean, validates it, and runs MyAsyncTask, which sends a signed add or edit request. On
 * success it flips back to the list and reloads it.
 */
package com.aldadex.lhmartm.amos.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.aldadex.lhmartm.LhmartApplication;
import com.aldadex.lhmartm.R;
import com.aldadex.lhmartm.bean.AdreesBean;
import com.aldadex.lhmartm.bean.AreaBean;
import com.aldadex.lhmartm.bean.LoopLine;
import com.aldadex.lhmartm.bean.ResultBean;
import com.aldadex.lhmartm.http.AsyncHttp;
import com.aldadex.lhmartm.utils.FragmentAdressControl;
import com.aldadex.lhmartm.utils.Tool;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 收货地址
 * 
 */
public class AdreesControlActivity extends BaseActivity {
	/**
	 * Owns the address list on page 0. It is reloaded with init() after a successful save, and its
	 * selected address is read when restoring the loop-line selection.
	 */
	public FragmentAdressControl fragmentAdressControl;
	private ViewFlipper viewFlipper;
	private TextView textView;
	private ImageButton imageButtonadrees, imageButtonback;// 右上角添加地址按钮
	private Button btnButton;// 保存地址按钮
	/**
	 * The save handler and MyAsyncTask branch on this value, and the back button returns to the
	 * list only when it is 1 or 2. MyAsyncTask reads it on its background thread when it runs, not
	 * when it is queued.
	 */
	private int flage = 0; // 0:默认状态 1:添加地址 2:编辑地址
	/**
	 * Read from the intent extra "TYPE" and only passed on to fragmentAdressControl.
	 */
	private int type = 0;
	private Spinner spinnerarea;// 区域列表
	private Spinner spinner;// 环线列表
	/**
	 * Set from the tag of the selected area row and set to null when the spinner reports no view;
	 * getAdreesBean reads area code 1 from it.
	 */
	private AreaBean areaBean;// 当前区域
	/**
	 * Replaced by a new list on every getQuYU run, so adapters built from an earlier list keep the
	 * old data.
	 */
	private List<Object> areaBeans = new ArrayList<Object>();// 区域数据
	/**
	 * Position of the matching area in the area spinner, counted from 1 because row 0 is the
	 * prompt. For keys A, B, C and Cid B it becomes 2. A nonzero value also tells the area
	 * listener to restore the loop line once.
	 */
	private int areacode1index = 0;// 默认区域索引

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mylhadressmain);
		View adressView = this.findViewById(R.id.frgment_adress);
		viewFlipper = (ViewFlipper) this.findViewById(R.id.fragment_mylh_flipper);
		textView = (TextView) this.findViewById(R.id.title);
		Intent intent = this.getIntent();
		if (intent != null) {
			// Both extras default to 0, so a missing FLAGE opens the list page.
			flage = intent.getIntExtra("FLAGE", 0);
			type = intent.getIntExtra("TYPE", 0);
		}
		imageButtonback = (ImageButton) this.findViewById(R.id.back);
		imageButtonback.setOnClickListener(onClickListener);
		imageButtonback.setOnTouchListener(onTouchListener);
		imageButtonadrees = (ImageButton) this.findViewById(R.id.addadrees);
		imageButtonadrees.setOnClickListener(onClickListener);
		imageButtonadrees.setOnTouchListener(onTouchListener);
		btnButton = (Button) this.findViewById(R.id.save);
		btnButton.setOnClickListener(onClickListener);
		fragmentAdressControl = new FragmentAdressControl(this, adressView);
		fragmentAdressControl.setType(type);
		View editadress = this.findViewById(R.id.moblie);
		editadress.setOnFocusChangeListener(editOnfcl);
		spinnerarea = (Spinner) this.findViewById(R.id.spinner);
		// Each area selection rebuilds the loop-line spinner from the AreaBean that
		// AreaAdapter.getView stored as the row's tag.
		spinnerarea.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				if (view == null)
					areaBean = null;
				else {
					AreaBean bean = (AreaBean) view.getTag();
					if (bean != null) {
						areaBean = bean;
						// The spinner field is assigned further down in onCreate; this callback
						// reads it only when a selection event arrives.
						spinner.setAdapter(new AreaAdapter(bean.getAreas(), 1));
						// Resetting to 0 makes the restore happen once after getQuYU. Later manual
						// area changes then leave the loop-line spinner on its prompt.
						if (areacode1index != 0) {
							areacode1index = 0;
							int index = 0;

							// This result is dereferenced below without a null check, so this path
							// expects the fragment to hold a selected address.
							AdreesBean adreesBean = fragmentAdressControl.getSelectAdreesBean();
							for (int i = 0; i < bean.getAreas().size(); i++) {
								LoopLine loopLineBean = (LoopLine) bean.getAreas().get(i);
								if (adreesBean.getAreaCode2() != null
										&& adreesBean.getAreaCode2().equals(loopLineBean.getAreacode())) {
									// With loop lines [L1, L2, L3] and a stored code matching L2
									// (i = 1), the index is 2 because of the prompt row. A single
									// loop line has no prompt, so the index is i. With no match
									// the index stays 0.
									index = bean.getAreas().size() == 1 ? i : i + 1;// 列表首项为"请选择环线"
									break;
								}
							}

							spinner.setSelection(index);
						}
					}
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
		spinner = (Spinner) findViewById(R.id.spinnerline);

		// Any nonzero FLAGE opens the form directly. Unlike amendAdrees, this path neither fills
		// the fields nor loads areas.
		if (flage == 0) {
			textView.setText(R.string.wdlh_adress);
		} else {
			textView.setText(R.string.addadrss);
			imageButtonadrees.setVisibility(View.VISIBLE);
			viewFlipper.setDisplayedChild(1);
		}
	}

	private OnClickListener onClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.save:
				AdreesBean adreesBean = getAdreesBean();
				// isAdreesBean yields an empty string for a valid bean and a message otherwise;
				// the result must be non-null for equals below.
				String str = AdreesBean.isAdreesBean(adreesBean);
				// The network check comes first, so an offline device sees the network dialog even
				// when the form is invalid.
				if (!Tool.checkNetWorkStatus(AdreesControlActivity.this)) {
					Tool.showMyDialog(AdreesControlActivity.this, "网络没有连接", R.string.addadrss);
				} else {
					if (!str.equals("")) {
						Tool.showMyDialog(AdreesControlActivity.this, str, R.string.addadrss);
					} else {
						// Both branches start the same task, because MyAsyncTask picks add or edit
						// from flage. With flage 0 nothing is sent.
						if (flage == 1) {
							MyAsyncTask myAsyncTask = new MyAsyncTask();
							myAsyncTask.execute(adreesBean);
						} else if (flage == 2) {
							MyAsyncTask myAsyncTask = new MyAsyncTask();
							myAsyncTask.execute(adreesBean);
						}
					}
				}

				break;
			case R.id.back:
				// In form mode, back slides to the list and resets flage to 0 instead of closing
				// the activity.
				if (flage == 1 || flage == 2) {
					{
						flage = 0;
						viewFlipper.clearAnimation();
						viewFlipper.setInAnimation(AdreesControlActivity.this, R.anim.push_right_in);
						viewFlipper.setOutAnimation(AdreesControlActivity.this, R.anim.push_right_out);
						textView.setText(R.string.wdlh_adress);
						viewFlipper.setDisplayedChild(0);
						imageButtonadrees.setVisibility(View.VISIBLE);
					}
				} else {
					AdreesControlActivity.this.finish();
					AdreesControlActivity.this.overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
				}
				break;
			case R.id.addadrees:
				// amendAdrees clears the form with an empty bean and sets flage to 2 and the edit
				// title. The two lines after it then switch to add mode. This relies on a new bean
				// having a non-null isdefault.
				AdreesBean bean = new AdreesBean();
				amendAdrees(bean);
				textView.setText(R.string.addadrss);
				viewFlipper.setInAnimation(AdreesControlActivity.this, R.anim.push_left_in);
				viewFlipper.setOutAnimation(AdreesControlActivity.this, R.anim.push_left_out);
				viewFlipper.setDisplayedChild(1);
				imageButtonadrees.setVisibility(View.GONE);
				flage = 1;
				break;
			}
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Only the transition is set here. super handles the key, so the hardware key does not
			// return from the form to the list the way the on-screen back button does.
			AdreesControlActivity.this.overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
		}
		return super.onKeyDown(keyCode, event);
	}

	// 添加地址线程
	public void addAdreesThread(final String Id, final AdreesBean adreesBean) {
		// Runs addAdrees off the calling thread and then posts an empty runnable; the request's
		// result is not used.
		new Thread(new Runnable() {

			@Override
			public void run() {
				addAdrees(Id, adreesBean);
				cwjHandler.post(new Runnable() {

					@Override
					public void run() {

					}
				});
			}
		}).start();
	}

	/**
	 * 添加收货地址
	 * 
	 * @param Id
	 *            账号
	 * @param adreesBean
	 *            收货地址实体类
	 * @return 服务器返回结果，出错时为空字符串
	 */
	private String addAdrees(String Id, AdreesBean adreesBean) {
		// Any exception leaves the result as the empty string, which the caller receives as the
		// failure value.
		String result = "";
		try {
			
			// The signature input is two parallel '#'-joined strings, one of parameter names and
			// one of values, which Tool.setSign turns into the sign parameter. Every name appended
			// must get its value appended in the same order.
			StringBuilder singname = new StringBuilder("method#memberId#consignee");
			StringBuilder singValue = new StringBuilder("address.addConsignee");
			singValue.append("#" + Id + "#" + adreesBean.getConsignee());
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("method", "address.addConsignee"));
			nameValuePairs.add(new BasicNameValuePair("memberId", Id));
			nameValuePairs.add(new BasicNameValuePair("consignee", adreesBean.getConsignee()));

			// Optional fields join both strings and the request only when non-empty. With only a
			// mobile number, the names read "method#memberId#consignee#mobile#address#…".
			if (adreesBean.getTel() != null && !adreesBean.getTel().equals("")) {
				singname.append("#tel");
				singValue.append("#" + adreesBean.getTel());
				nameValuePairs.add(new BasicNameValuePair("tel", adreesBean.getTel()));
			}
			if (adreesBean.getMobile() != null && !adreesBean.getMobile().equals("")) {
				singname.append("#mobile");
				singValue.append("#" + adreesBean.getMobile());
				nameValuePairs.add(new BasicNameValuePair("mobile", adreesBean.getMobile()));
			}
			if (adreesBean.getZipcode() != null && !adreesBean.getZipcode().equals("")) {
				singname.append("#zipcode");
				singValue.append("#" + adreesBean.getZipcode());
				nameValuePairs.add(new BasicNameValuePair("zipcode", adreesBean.getZipcode()));
			}
			// The fixed trailing names must match the order of the value appends that follow.
			singname.append("#address#isdefault#areaCode1#areaCode2#sessionId#appKey#v#locale#messageFormat");
			singValue.append("#" + adreesBean.getAddress());
			singValue.append("#" + adreesBean.getIsdefault());
			singValue.append("#" + adreesBean.getAreaCode1());
			singValue.append("#" + adreesBean.getAreaCode2());
			// sessionId is the IMEI value held by the application instance.
			singValue.append("#" + LhmartApplication.getInstance().IMEI);
			singValue.append("#" + "00002");
			singValue.append("#" + "1.0");
			singValue.append("#" + "zh_CN");
			singValue.append("#" + "json");
			String sign = Tool.setSign(singname.toString(), singValue.toString());
			nameValuePairs.add(new BasicNameValuePair("address", adreesBean.getAddress()));
			nameValuePairs.add(new BasicNameValuePair("isdefault", adreesBean.getIsdefault()));
			nameValuePairs.add(new BasicNameValuePair("areaCode1", adreesBean.getAreaCode1()));
			nameValuePairs.add(new BasicNameValuePair("areaCode2", adreesBean.getAreaCode2()));
			nameValuePairs.add(new BasicNameValuePair("sessionId", LhmartApplication.getInstance().IMEI));
			nameValuePairs.add(new BasicNameValuePair("appKey", "00002"));
			nameValuePairs.add(new BasicNameValuePair("v", "1.0"));
			nameValuePairs.add(new BasicNameValuePair("locale", "zh_CN"));
			nameValuePairs.add(new BasicNameValuePair("messageFormat", "json"));
			// The sign itself is sent but is not part of its own input.
			nameValuePairs.add(new BasicNameValuePair("sign", sign));
			result = AsyncHttp.getResultPost("https://203.0.113.8/lhb2cservice/router?", nameValuePairs);
		} catch (Exception e) {

		}
		return result;
	}

	/*
	 * 修改地址
	 */
	private String editConsigneeAdress(String Id, AdreesBean adreesBean) {
		String result = "";
		try {
			// The edit request is the add request with cid inserted after consignee in names,
			// values and parameters.
			StringBuilder singname = new StringBuilder("method#memberId#consignee#cid");
			StringBuilder singValue = new StringBuilder("address.editConsignee");
			singValue.append("#" + Id + "#" + adreesBean.getConsignee() + "#" + adreesBean.getCid());

			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("method", "address.editConsignee"));
			nameValuePairs.add(new BasicNameValuePair("memberId", Id));
			nameValuePairs.add(new BasicNameValuePair("consignee", adreesBean.getConsignee()));
			nameValuePairs.add(new BasicNameValuePair("cid", adreesBean.getCid()));
			if (adreesBean.getTel() != null && !adreesBean.getTel().equals("")) {
				singname.append("#tel");
				singValue.append("#" + adreesBean.getTel());
				nameValuePairs.add(new BasicNameValuePair("tel", adreesBean.getTel()));
			}
			if (adreesBean.getMobile() != null && !adreesBean.getMobile().equals("")) {
				singname.append("#mobile");
				singValue.append("#" + adreesBean.getMobile());
				nameValuePairs.add(new BasicNameValuePair("mobile", adreesBean.getMobile()));
			}
			if (adreesBean.getZipcode() != null && !adreesBean.getZipcode().equals("")) {
				singname.append("#zipcode");
				singValue.append("#" + adreesBean.getZipcode());
				nameValuePairs.add(new BasicNameValuePair("zipcode", adreesBean.getZipcode()));
			}
			singname.append("#address#isdefault#areaCode1#areaCode2#sessionId#appKey#v#locale#messageFormat");
			singValue.append("#" + adreesBean.getAddress());
			singValue.append("#" + adreesBean.getIsdefault());
			singValue.append("#" + adreesBean.getAreaCode1());
			singValue.append("#" + adreesBean.getAreaCode2());
			singValue.append("#" + LhmartApplication.getInstance().IMEI);
			singValue.append("#" + "00002");
			singValue.append("#" + "1.0");
			singValue.append("#" + "zh_CN");
			singValue.append("#" + "json");

			String sign = Tool.setSign(singname.toString(), singValue.toString());
			nameValuePairs.add(new BasicNameValuePair("address", adreesBean.getAddress()));
			nameValuePairs.add(new BasicNameValuePair("isdefault", adreesBean.getIsdefault()));
			nameValuePairs.add(new BasicNameValuePair("areaCode1", adreesBean.getAreaCode1()));
			nameValuePairs.add(new BasicNameValuePair("areaCode2", adreesBean.getAreaCode2()));
			nameValuePairs.add(new BasicNameValuePair("sessionId", LhmartApplication.getInstance().IMEI));
			nameValuePairs.add(new BasicNameValuePair("appKey", "00002"));
			nameValuePairs.add(new BasicNameValuePair("v", "1.0"));
			nameValuePairs.add(new BasicNameValuePair("locale", "zh_CN"));
			nameValuePairs.add(new BasicNameValuePair("messageFormat", "json"));
			nameValuePairs.add(new BasicNameValuePair("sign", sign));
			result = AsyncHttp.getResultPost("https://203.0.113.8/lhb2cservice/router?", nameValuePairs);

		} catch (Exception e) {
			// Failures are printed and return the empty string, as in addAdrees.
			e.printStackTrace();
		}
		return result;
	}

	/*
	 * 获取收货地址bean对象
	 */
	private AdreesBean getAdreesBean() {
		// Builds a new bean from the form fields. Area codes and cid are set only when available,
		// so they can stay unset.
		AdreesBean adreesBean = new AdreesBean();
		View editadress = this.findViewById(R.id.adress);
		EditText editText = (EditText) editadress;
		adreesBean.setAddress(editText.getText().toString());
		editadress = this.findViewById(R.id.name);
		editText = (EditText) editadress;
		adreesBean.setConsignee(editText.getText().toString());
		// amendAdrees stores the address's cid as the name field's tag; for a new address that tag
		// is the empty bean's cid.
		String cid = (String) editText.getTag();
		if (cid != null)
			adreesBean.setCid(cid);
		editadress = this.findViewById(R.id.moblie);
		editText = (EditText) editadress;
		adreesBean.setMobile(editText.getText().toString().trim());
		editadress = this.findViewById(R.id.postcode);
		editText = (EditText) editadress;
		adreesBean.setZipcode(editText.getText().toString());
		// Area code 1 and its name are filled only while an area row is selected.
		if (areaBean != null) {
			adreesBean.setAreaCode1(areaBean.getAreacode().trim());
			adreesBean.setAreaName1(areaBean.getRegionname());
		}
		View selectedItem = spinner.getSelectedView();
		// The prompt row of a newly created view carries no tag, so choosing it leaves area code 2
		// unset.
		if (selectedItem != null && selectedItem.getTag() != null) {
			LoopLine loopLine = (LoopLine) selectedItem.getTag();
			if (loopLine != null) {
				adreesBean.setAreaCode2(loopLine.getAreacode());
				adreesBean.setAreaName2(loopLine.getAreaname());
			}
		}
		CheckBox checkBox = (CheckBox) this.findViewById(R.id.checkbox);
		// The server value is "1" for the default address and "0" otherwise, matching the check in
		// amendAdrees.
		if (checkBox.isChecked())
			adreesBean.setIsdefault("1");
		else
			adreesBean.setIsdefault("0");
		return adreesBean;
	}

	public void amendAdrees(AdreesBean adreesBean) {
		// Fills the form from the given bean and shows page 1. It passes the bean's area code 1 to
		// getQuYU so that area is preselected once the list arrives.
		textView.setText(R.string.amendadress);
		viewFlipper.setInAnimation(this, R.anim.push_left_in);
		viewFlipper.setOutAnimation(this, R.anim.push_left_out);
		viewFlipper.setDisplayedChild(1);

		getQuYU(adreesBean.getAreaCode1());// 查询地区列表
		View editadress = this.findViewById(R.id.adress);
		EditText editText = (EditText) editadress;
		editText.setText(adreesBean.getAddress());
		editadress = this.findViewById(R.id.name);
		editText = (EditText) editadress;
		editText.setText(adreesBean.getConsignee());
		editText.setTag(adreesBean.getCid());
		editadress = this.findViewById(R.id.moblie);
		editText = (EditText) editadress;
		// A stored mobile of 8 characters or fewer is shown as empty; a zipcode of 2 or fewer
		// likewise.
		if (adreesBean.getMobile() != null && adreesBean.getMobile().length() > 8) {
			editText.setText(adreesBean.getMobile());
		} else
			editText.setText("");
		CheckBox checkBox = (CheckBox) this.findViewById(R.id.checkbox);
		// getIsdefault must be non-null here.
		if (adreesBean.getIsdefault().equals("1"))// 1:默认地址
			checkBox.setChecked(true);
		else
			checkBox.setChecked(false);
		editadress = this.findViewById(R.id.postcode);
		editText = (EditText) editadress;
		if (adreesBean.getZipcode() != null && adreesBean.getZipcode().length() > 2)
			editText.setText(adreesBean.getZipcode());
		else
			editText.setText("");
		imageButtonadrees.setVisibility(View.GONE);
		// Leaves the screen in edit mode; the add button's handler overrides this to 1 afterward.
		flage = 2;
	}

	/**
	 * 获取区域列表
	 * 
	 * @param Cid
	 *            当前区域编码，用于定位默认选中的区域
	 */
	private void getQuYU(final String Cid) {
		try {
			// Only the six common parameters are signed, using the same name/value '#' scheme as
			// the add and edit requests. They are sent as a GET query.
			StringBuilder singname = new StringBuilder("method#sessionId#appKey#v#locale#messageFormat");
			StringBuilder singValue = new StringBuilder("address.getAreas");
			singValue.append("#" + LhmartApplication.getInstance().IMEI);
			singValue.append("#" + "00002");
			singValue.append("#" + "1.0");
			singValue.append("#" + "zh_CN");
			singValue.append("#" + "json");
			String sign = Tool.setSign(singname.toString(), singValue.toString());
			final String urlString = "https://203.0.113.8/lhb2cservice/router?method=address.getAreas&sessionId="
					+ LhmartApplication.getInstance().IMEI + "&appKey=" + "00002" + "&v=" + "1.0" + "&locale="
					+ "zh_CN" + "&messageFormat=" + "json" + "&sign=" + sign;
			new Thread(new Runnable() {

				@Override
				public void run() {
					AsyncHttp asyncHttp = new AsyncHttp();
					// Runs on the worker thread; the fields below are written here and read later
					// by the posted runnable.
					String resultValue = asyncHttp.getResult(urlString);// 以JSON格式返回数据
					JSONObject root;
					// Both are reset before parsing, so a failed fetch leaves no match and, after
					// the clear below, an empty list.
					areacode1index = 0;
					areaBeans = new ArrayList<Object>();
					try {
						root = new JSONObject(resultValue);
						JSONObject region = root.getJSONObject("regions");
						@SuppressWarnings("unchecked")
						Iterator<String> iterator = region.keys();
						int index = 0;
						while (iterator.hasNext()) {
							String key = iterator.next();
							JSONObject object = region.getJSONObject(key);

							JSONArray array = object.getJSONArray("areas");

							AreaBean bean = new AreaBean();
							bean.setAreacode(key);
							// Incrementing before the comparison makes the first area 1, which
							// lines up with the prompt at position 0.
							index++;
							if (Cid != null && Cid.equals(key))
								areacode1index = index;
							String areaname = object.getString("regionname");
							bean.setRegionname(areaname);
							ArrayList<Object> areas = new ArrayList<Object>();
							for (int i = 0; i < array.length(); i++) {
								LoopLine loopLineBean = new LoopLine();
								JSONObject objectlooplin = (JSONObject) array.get(i);
								loopLineBean.setAreacode(objectlooplin.getString("areacode"));
								loopLineBean.setAreaname(objectlooplin.getString("areaname"));
								areas.add(loopLineBean);
							}
							bean.setAreas(areas);
							areaBeans.add(bean);
						}
					} catch (JSONException e) {
						// On a parse error the spinner shows only its prompt row, since an empty
						// list still gets the prompt.
						areaBeans.clear();
						e.printStackTrace();
					}
					cwjHandler.post(new Runnable() {

						@Override
						public void run() {
							spinnerarea.setAdapter(new AreaAdapter(areaBeans, 0));
							// Selecting the row fires the area listener, which builds the
							// loop-line spinner and restores its selection.
							spinnerarea.setSelection(areacode1index);
						}
					});

				}
			}).start();
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}

	/**
	 * Sends the bean on a background thread and handles the parsed reply on completion.
	 */
	class MyAsyncTask extends AsyncTask<AdreesBean, Void, String> {

		@Override
		protected String doInBackground(AdreesBean... p) {
			String result = "";
			if (flage == 1) {
				result = addAdrees(getMemberID(), p[0]);
			} else if (flage == 2) {
				result = editConsigneeAdress(getMemberID(), p[0]);
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			ResultBean resultBean = ResultBean.getResultBean(result);
			if (resultBean.isBool()) {
				// The click reuses the back handler to return to the list and reset flage to 0
				// before the list reloads.
				imageButtonback.performClick();
				fragmentAdressControl.init();
			} else
				Tool.showMyDialog(AdreesControlActivity.this, resultBean.getMessg(), R.string.addadrss);
		}
	}

	/*
	 * 手机号输入框失去焦点时校验
	 */
	private OnFocusChangeListener editOnfcl = new OnFocusChangeListener() {

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			// Runs only when the mobile field loses focus, and an invalid number is only logged.
			if (!hasFocus) {
				EditText edit = (EditText) v;
				String str = edit.getText().toString();
				switch (v.getId()) {
				case R.id.moblie:
					if (str != null) {
						if (AdreesBean.isMoblie(str) != null)
							Log.v("XML", "电话号码不能错误");
					}
					break;
				}
			}
		}
	};

	/**
	 * Gives both buttons the same pressed background during touch. Returning false lets the click
	 * listener still fire.
	 */
	private OnTouchListener onTouchListener = new OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (v.getId() == R.id.back) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					v.setBackgroundResource(R.drawable.bg_back1);
					v.requestFocus();
				} else if (event.getAction() == MotionEvent.ACTION_DOWN) {
					v.setBackgroundResource(R.drawable.bg_back2);
				} else if (event.getAction() == MotionEvent.ACTION_MOVE || event.getAction() == MotionEvent.ACTION_CANCEL) {
					v.setBackgroundResource(R.drawable.bg_back1);
				}
			} else {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					v.setBackgroundResource(R.drawable.bg_back1);
					v.requestFocus();
				} else if (event.getAction() == MotionEvent.ACTION_DOWN) {
					v.setBackgroundResource(R.drawable.bg_back2);
				} else if (event.getAction() == MotionEvent.ACTION_MOVE || event.getAction() == MotionEvent.ACTION_CANCEL) {
					v.setBackgroundResource(R.drawable.bg_back1);
				}
			}
			return false;
		}
	};

	/**
	 * Adds a prompt row at position 0 unless the list has exactly one item, so data row positions
	 * shift by count.
	 */
	private class AreaAdapter extends BaseAdapter {

		private List<Object> list;
		private int flage = 0;// 0区域
		private int count = 1;

		/**
		 * 0区域1环线
		 * 
		 * @param list
		 */
		public AreaAdapter(List<Object> list, int flage) {
			this.list = list;
			this.flage = flage;
			// An empty list keeps count at 1 and shows just the prompt. A single item is shown
			// alone and is selected at once.
			if (list.size() == 1)
				count = 0;
		}

		@Override
		public int getCount() {
			return list.size() + count;
		}

		@Override
		public Object getItem(int position) {
			// The prompt row has no item, so this returns null for it.
			if (position == 0 && count != 0)
				return null;
			else
				return list.get(position - count);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled views are reused as they are, and only data rows get a tag set below.
			if (convertView == null) {
				TextView textView = new TextView(AdreesControlActivity.this);
				textView.setGravity(Gravity.CENTER);
				textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(
						R.dimen.name_wdlhsize));
				convertView = textView;
			}

			TextView textView = (TextView) convertView;
			// flage 0 marks an area list and any other value a loop-line list, which picks the
			// prompt text.
			if (position == 0 && count == 1) {
				if (flage == 0)
					textView.setText("请选择区域");
				else
					textView.setText("请选择环线");
			} else {
				Object object = list.get(position - count);
				if (object instanceof AreaBean) {
					AreaBean areaBean = (AreaBean) object;
					textView.setText(areaBean.getRegionname());
					textView.setTag(areaBean);
				} else if (object instanceof LoopLine) {
					LoopLine loopLine = (LoopLine) object;
					textView.setText(loopLine.getAreaname());
					textView.setTag(loopLine);
				}
			}

			return convertView;
		}
	}

}
