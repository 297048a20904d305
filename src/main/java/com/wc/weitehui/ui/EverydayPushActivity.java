/*
 * Shows the list of daily push messages, switching between the list and an empty layout. initData
 * first uses the list cached in DataManager. When that list is null or empty, it posts
 * TO_SHOW_DATA to mHandler, and the handler calls loadData. loadData reads the stored messages
 * through DataDao on a background AsyncTask and then applies the same visibility rule on the UI
 * thread.
 */
package com.wc.weitehui.ui;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.wc.weitehui.R;
import com.wc.weitehui.db.dao.DataDao;
import com.wc.weitehui.entity.PushMsg;
import com.wc.weitehui.manager.DataManager;
import com.wc.weitehui.ui.adapter.PushMsgAdapter;

import java.util.List;

/**
 * 每日推送页面
 */
public class EverydayPushActivity extends BaseActivity {
	private ListView mLvPush;
	private RelativeLayout mLayoutEmpty;
	private PushMsgAdapter mAdapter;
	private List<PushMsg> mList;
	private DataDao mDao;
	/**
	 * The only message code mHandler acts on; every other code is ignored.
	 */
	private final int TO_SHOW_DATA = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_everyday_push);
		// The DAO that loadData reads stored push messages from.
		mDao = new DataDao(EverydayPushActivity.this);
	}

	@Override
	protected void init() {
		mBtConfirm.setVisibility(View.GONE);
		mTvTitle.setText("每日推送");
		mLayoutEmpty = (RelativeLayout) findViewById(R.id.layout_empty);
		mLvPush = (ListView) findViewById(R.id.lv_push);
		mAdapter = new PushMsgAdapter(mContext);
		mLvPush.setAdapter(mAdapter);
	}

	/**
	 * Runs loadData from a later pass of the message loop instead of directly inside initData.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case TO_SHOW_DATA:
				loadData();
				break;

			default:
				break;
			}
		}
	};

	@Override
	protected void initData() {
		// Shows the push list already cached in DataManager. A null or empty list shows the empty
		// layout until the stored pushes are read (TO_SHOW_DATA).
		mList = DataManager.getInstance().getPushList();
		if (mList != null && mList.size() > 0) {
			mLayoutEmpty.setVisibility(View.GONE);
			mLvPush.setVisibility(View.VISIBLE);
			mAdapter.refresh(mList);
		} else {
			mLvPush.setVisibility(View.GONE);
			mLayoutEmpty.setVisibility(View.VISIBLE);
			// handled after onCreate has set mDao
			mHandler.sendEmptyMessage(TO_SHOW_DATA);
		}
	}

	/**
	 * doInBackground replaces mList with what the DAO returns. onPostExecute then shows the list
	 * only if it is non-null and non-empty, and otherwise keeps the empty layout.
	 */
	private void loadData() {
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				mList = mDao.getPushMsgList();
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				mDialog.dismiss();
				if (mList != null && mList.size() > 0) {
					mLayoutEmpty.setVisibility(View.GONE);
					mLvPush.setVisibility(View.VISIBLE);
					mAdapter.refresh(mList);
				} else {
					mLvPush.setVisibility(View.GONE);
					mLayoutEmpty.setVisibility(View.VISIBLE);
				}
			}
		}.execute();
	}

}
