/*
 * Shown when there is no network connection: one button opens the system wireless settings, while
 * retry and cancel both call the host IndexActivity's enterHome.
 */
package com.aldadex.lhmartm.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.aldadex.lhmartm.R;
import com.aldadex.lhmartm.amos.activity.IndexActivity;

/**
 * 无网络
 */
public class NonetFragment extends Fragment {
	private Button set_btn, retry_btn, cancel_btn;// 设置按钮,重试按钮，取消按钮

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_nonet, container, false);
		// 设置按钮,重试按钮，取消按钮
		set_btn = (Button) v.findViewById(R.id.set_btn);
		retry_btn = (Button) v.findViewById(R.id.retry_btn);
		cancel_btn = (Button) v.findViewById(R.id.cancel_btn);
		set_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the platform's wireless settings screen so the user can enable a
				// connection and then retry.
				Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
				startActivity(intent);
			}
		});
		// Retry and cancel do the same thing, and both require the host to be an IndexActivity for
		// the cast to succeed.
		retry_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((IndexActivity) getActivity()).enterHome();//返回home
			}
		});
		cancel_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((IndexActivity) getActivity()).enterHome();//返回home
			}
		});
		return v;
	}
}
