package com.wc.weitehui.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;

import com.wc.weitehui.R;

/**
 * 主界面：底部四个标签（首页、资讯、我的、设置）。
 * 每个标签用 startActivity 打开自己的界面，已打开的界面被带回前台而不重建。
 */
public class MainTabActivity extends Activity implements View.OnClickListener {

	private RadioButton mRbFirstPage;
	private RadioButton mRbZixun;
	private RadioButton mRbOwner;
	private RadioButton mRbSetting;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_tab);
		mRbFirstPage = (RadioButton) findViewById(R.id.tab_first_page);
		mRbZixun = (RadioButton) findViewById(R.id.tab_zixun);
		mRbOwner = (RadioButton) findViewById(R.id.tab_owner);
		mRbSetting = (RadioButton) findViewById(R.id.tab_setting);
		// A click listener, not a check listener, so tapping the checked tab again still opens it.
		mRbFirstPage.setOnClickListener(this);
		mRbZixun.setOnClickListener(this);
		mRbOwner.setOnClickListener(this);
		mRbSetting.setOnClickListener(this);
		// 默认打开首页
		mRbFirstPage.setChecked(true);
		showTab(FirstPageActivity.class);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tab_first_page:
			showTab(FirstPageActivity.class);
			break;
		case R.id.tab_zixun:
			showTab(ZixunActivity.class);
			break;
		case R.id.tab_owner:
			showTab(MyOwnerActivity.class);
			break;
		case R.id.tab_setting:
			showTab(SettingsActivity.class);
			break;
		default:
			break;
		}
	}

	private void showTab(Class<?> claz) {
		Intent intent = new Intent(this, claz);
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		startActivity(intent);
	}
}
