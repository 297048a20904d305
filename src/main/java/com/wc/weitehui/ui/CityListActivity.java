/*
 * Lists cities from a raw resource and returns the one tapped to the caller as the "city" extra
 * with RESULT_OK. The list is read on the UI thread in initData, and the click listener indexes
 * that same list.
 */
package com.wc.weitehui.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.wc.weitehui.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * 选择城市：城市列表来自res/raw/china_city（每行一个城市名），选中后以"city"返回
 */
public class CityListActivity extends BaseActivity {

	private ListView mLvCity;
	/**
	 * Assigned in initData. The click listener reads it, so clicks depend on initData having run.
	 */
	private List<String> mListCity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.city_list);
	}

	@Override
	protected void init() {
		mTvTitle.setText("选择城市");
		mBtConfirm.setVisibility(View.GONE);
		mLvCity = (ListView) findViewById(R.id.city_list);
		mLvCity.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				// The position indexes mListCity directly, which is valid because the adapter was
				// built from this same list.
				intent.putExtra("city", mListCity.get(position));
				setResult(Activity.RESULT_OK, intent);
				finish();
			}
		});
	}

	@Override
	protected void initData() {
		// The file is read on the UI thread, so its whole size is read before the list appears.
		mListCity = readCitys();
		mLvCity.setAdapter(new ArrayAdapter<String>(this, R.layout.list_item, R.id.name, mListCity));
	}

	/**
	 * Trims each line and skips blank ones, so "  Beijing  " becomes "Beijing" and empty lines add
	 * nothing.
	 */
	private List<String> readCitys() {
		List<String> list = new ArrayList<String>();
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new InputStreamReader(getResources()
					.openRawResource(R.raw.china_city), "UTF-8"));
			String line;
			while ((line = reader.readLine()) != null) {
				line = line.trim();
				if (!TextUtils.isEmpty(line)) {
					list.add(line);
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return list;
	}
}
