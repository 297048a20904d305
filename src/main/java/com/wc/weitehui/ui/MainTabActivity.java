/*
 * Hosts four activities in a TabHost. A RadioGroup of buttons chooses which one is shown: each
 * button id maps to a tag, and each tag to the activity added under it.
 */
package com.wc.weitehui.ui;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TabHost;

import com.wc.weitehui.R;

/**
 * 主界面：底部四个标签（首页、资讯、我的、设置），当前标签的界面显示在标签栏上方。
 */
public class MainTabActivity extends TabActivity implements OnCheckedChangeListener {

	/**
	 * These tags link addTab to onCheckedChanged. A tag changed in one place but not the other
	 * leaves that button doing nothing.
	 */
	private static final String TAB_FIRST_PAGE = "first_page";
	private static final String TAB_ZIXUN = "zixun";
	private static final String TAB_OWNER = "owner";
	private static final String TAB_SETTING = "setting";

	private TabHost mTabHost;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_tab);
		mTabHost = getTabHost();
		addTab(TAB_FIRST_PAGE, FirstPageActivity.class);
		addTab(TAB_ZIXUN, ZixunActivity.class);
		addTab(TAB_OWNER, MyOwnerActivity.class);
		addTab(TAB_SETTING, SettingsActivity.class);
		RadioGroup radioGroup = (RadioGroup) findViewById(R.id.main_radio);
		// The listener is attached before check, so check triggers onCheckedChanged and the first
		// page is selected.
		radioGroup.setOnCheckedChangeListener(this);
		// 默认显示首页
		radioGroup.check(R.id.tab_first_page);
	}

	/**
	 * The indicator is the tag string itself. Each tab is shown by starting its activity inside
	 * the host through the Intent.
	 */
	private void addTab(String tag, Class<?> claz) {
		mTabHost.addTab(mTabHost.newTabSpec(tag).setIndicator(tag).setContent(new Intent(this, claz)));
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.tab_first_page:
			mTabHost.setCurrentTabByTag(TAB_FIRST_PAGE);
			break;
		case R.id.tab_zixun:
			mTabHost.setCurrentTabByTag(TAB_ZIXUN);
			break;
		case R.id.tab_owner:
			mTabHost.setCurrentTabByTag(TAB_OWNER);
			break;
		case R.id.tab_setting:
			mTabHost.setCurrentTabByTag(TAB_SETTING);
			break;
		// Ids that are not one of the four buttons leave the current tab as it is.
		default:
			break;
		}
	}
}
