/*
 * Base for the app's screens: it locks portrait orientation, and its setContentView override wires
 * the shared toast, dialog, image loader, current user, back view, title and confirm button before
 * calling the subclass's init and then initData. Subclasses must call setContentView for any of
 * this to happen, and their layout must contain view_back, because a click listener is set on it
 * right away.
 */
package com.wc.weitehui.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.wc.weitehui.R;
import com.wc.weitehui.entity.User;
import com.wc.weitehui.image.ImageWorker;
import com.wc.weitehui.manager.DataManager;
import com.wc.weitehui.network.NetworkUtil;
import com.wc.weitehui.ui.view.MyDialog;
import com.wc.weitehui.ui.view.MyToast;

public abstract class BaseActivity extends Activity {
	
	public Context mContext;
	protected MyToast mToast;
	protected MyDialog mDialog;
	protected User mUser;
	protected ImageWorker mImageWorker;
	protected View mViewBack;
	protected TextView mTvTitle;
	protected Button mBtConfirm;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		
		mContext = this;
		mDialog = new MyDialog(this);
		mToast = new MyToast(this);
		mImageWorker = new ImageWorker(mContext);
		// The user is read once here, so mUser is a snapshot taken when the layout is set.
		mUser = DataManager.getInstance().getUser();
		
		mViewBack = findViewById(R.id.view_back);
		mViewBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		mTvTitle = (TextView)findViewById(R.id.tv_update_type);
		mBtConfirm = (Button)findViewById(R.id.bt_update_ok);
		
		// init runs before initData, so initData can use the views that init looked up.
		init();
		initData();
	}
	
	/**
	 * 消息提示框
	 */
	public void showAlertDialog(String content) {
		// A fresh dialog is built for each call, and the mDialog field is not reused.
		final MyDialog mDialog = new MyDialog(this);
		mDialog.setMessage(content);
		mDialog.setNegativeClickListener(getResources()
				.getString(R.string.ok), null);
		mDialog.show();
	}
	
	public void showAlertDialog(int resId) {
		String content = getResources().getString(resId);
		showAlertDialog(content);
	}
	
	protected abstract void init();
	protected abstract void initData();
	
	protected void startActivity(Class<?> claz, int type) {
		Intent intent = new Intent();
		intent.setClass(this, claz);
		intent.putExtra("type", type);
		startActivity(intent);
	}
	
	protected boolean checkNetwork() {
		// With no connection, a toast is shown and false is returned so callers can skip the
		// request.
		if (!NetworkUtil.isConnection(mContext)) {
			mToast.showText(getResources().getString(
					R.string.str_check_network));
			return false;
		}
		
		return true;
	}

}
