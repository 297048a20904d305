/*
 * Shows the app version in a titled screen that has no confirm button.
 */
package com.wc.weitehui.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.wc.weitehui.R;
import com.wc.weitehui.config.SysInfo;

/**
 * 关于我们：版本号和应用介绍
 */
public class AboutUsActivity extends BaseActivity {

	/**
	 * Assigned in init and read in initData, so init must run before initData.
	 */
	private TextView mTvVersion;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about_us);
	}

	@Override
	protected void init() {
		mTvTitle.setText("关于我们");
		mBtConfirm.setVisibility(View.GONE);
		mTvVersion = (TextView) findViewById(R.id.tv_version);
	}

	@Override
	protected void initData() {
		// The version name comes from the SysInfo singleton.
		mTvVersion.setText("版本 " + SysInfo.getInstance().getVersionName());
	}
}
