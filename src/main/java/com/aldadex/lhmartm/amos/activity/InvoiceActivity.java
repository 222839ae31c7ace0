/*
 * Collects invoice details: personal or department invoice, a typed title and a goods type picked
 * from a spinner. The radio group updates the colors, the title label and pod ("1" personal, "2"
 * department), and the spinner updates type. The complete button joins the three values into one
 * '#'-separated string, stores it on the application and returns.
 */
package com.aldadex.lhmartm.amos.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.aldadex.lhmartm.R;
import com.aldadex.lhmartm.adapter.RechargeAdapter;

public class InvoiceActivity extends BaseActivity implements View.OnClickListener {
	/** 返回 **/
	private ImageButton back_btn;
	/** 标题 **/
	private TextView title_tv;

	private RadioGroup ai_group;
	private RadioButton personal_rb, department_rb;
	private EditText title_et;
	private TextView tit_tv;
	private Spinner connect_spinner;
	private Button complete_btn;

	/**
	 * type starts as the first entry of typeNames and pod as "1", the personal code, so both hold
	 * values before any listener fires.
	 */
	private String title = "", type = "酒", pod = "1";

	// 商品类型
	private String[] typeNames = { "酒", "饮料", "食品", "玩具", "日用品", "化妆品", "办公用品", "图书", "音像制品", "学生用品", "家具用品", "饰品",
			"服装", "箱包", "家电", "劳防用品" };

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_incoive);

		back_btn = (ImageButton) findViewById(R.id.back_btn);
		title_tv = (TextView) findViewById(R.id.title_tv);
		title_tv.setText(R.string.invoice_info);

		ai_group = (RadioGroup) findViewById(R.id.ai_group);
		personal_rb = (RadioButton) findViewById(R.id.personal_rb);
		department_rb = (RadioButton) findViewById(R.id.department_rb);
		title_et = (EditText) findViewById(R.id.title_et);
		tit_tv = (TextView) findViewById(R.id.tit_tv);
		complete_btn = (Button) findViewById(R.id.complete_btn);
		connect_spinner = (Spinner) findViewById(R.id.connect_spinner);
		// The selection listener reads typeNames by spinner position, so the adapter must list the
		// same entries in the same order.
		connect_spinner.setAdapter(new RechargeAdapter(typeNames, this));

		back_btn.setOnClickListener(this);
		complete_btn.setOnClickListener(this);

		ai_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId == R.id.personal_rb) {
					personal_rb.setTextColor(Color.RED);
					department_rb.setTextColor(Color.parseColor("#666666"));
					tit_tv.setText(R.string.personal_title);
					pod = "1";
				} else {
					department_rb.setTextColor(Color.RED);
					personal_rb.setTextColor(Color.parseColor("#666666"));
					tit_tv.setText(R.string.department_title);
					pod = "2";
				}
			}
		});

		connect_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				type = typeNames[arg2];
			}

			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == back_btn.getId()) {
			onBackPressed();
		} else if (v.getId() == complete_btn.getId()) {
			// The title is trimmed, so one made only of spaces is rejected. For title "abc", type
			// 饮料 and department chosen, the stored value is "abc#饮料#2".
			title = title_et.getText().toString().trim();
			if (title.equals("") || type.equals("")) {
				showMsg(R.string.input_invoice);
			} else {
				application.setInvoice(title + "#" + type + "#" + pod);
				onBackPressed();
			}
		}
	}
}
