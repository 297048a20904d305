/*
 * Collects feedback text, rejects empty input or input under five characters, and sends it when
 * checkNetwork passes. Before sending, submint adds a label in front and appends the stored user's
 * mobile number, or the SIM line number when no user is stored. The request callbacks post SUCCESS
 * or FAIL to handler. handler dismisses the loading dialog, and on success it returns RESULT_OK
 * and closes the screen.
 */
package com.wc.weitehui.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.RotateAnimation;
import android.widget.EditText;

import com.wc.weitehui.Constants;
import com.wc.weitehui.R;
import com.wc.weitehui.entity.User;
import com.wc.weitehui.entity.msg.FeedbackReq;
import com.wc.weitehui.manager.DataManager;
import com.wc.weitehui.network.HttpClientUtil;
import com.wc.weitehui.protocol.tools.ResponseHandler;
import com.wc.weitehui.uitls.AnimationUtil;

public class FunkuiActivity extends BaseActivity implements View.OnClickListener{

	private EditText mEtMsg;
	private int mCompanyId;
	private RotateAnimation mRotateAnimation;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_publish_comment);
		mRotateAnimation = AnimationUtil.getRotateAnimation();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Length is measured on the trimmed text, so "good" with four characters is rejected as
		// too short.
		case R.id.bt_update_ok:
			String msg = mEtMsg.getText().toString().trim();
			if (TextUtils.isEmpty(msg)) {
				mToast.showText("请输入反馈内容");
			}else if(msg.length()<5){
				mToast.showText("输入内容太短");
			}else if(checkNetwork()){
				submint();
			}
			break;
		}
	}

	@Override
	protected void init() {
		mTvTitle.setText("意见反馈");
		// The title-bar confirm button is relabelled as submit and wired to onClick.
		mBtConfirm.setText("提交");
		mEtMsg = (EditText) findViewById(R.id.et_comment_msg);
		mBtConfirm.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		
	}
	
	private String getUserPhoneNumber() {
		// Returns an empty string unless the SIM state is ready. Any "+86" is removed wherever it
		// occurs, so "+86" followed by 11 digits becomes those 11 digits.
		TelephonyManager tm = (TelephonyManager) this
				.getSystemService(Context.TELEPHONY_SERVICE);
		String phone = "";
		if (tm.getSimState() == TelephonyManager.SIM_STATE_READY) {
			phone = tm.getLine1Number();
		}
		if (!TextUtils.isEmpty(phone) && phone.contains("+86")) {
			phone = phone.replace("+86", "");
		}
		return phone;
	}
	
	/**
	 * 提交文字反馈
	 */
	private void submint(){
		// The text is read again so the message matches what onClick validated.
		String msg = mEtMsg.getText().toString().trim();
		FeedbackReq req = new FeedbackReq();
		User user = DataManager.getInstance().getUser();
		// Label, text and number are joined with no separator between them.
		msg = "用户反馈" + msg;
		if(user!=null){
			msg = msg+ user.getMobile();
		}else {
			msg = msg+getUserPhoneNumber();
		}
		req.setComment(msg);
		req.setSubject("客户反馈");
		// The loading dialog opens before the request; both handler cases dismiss it.
		mDialog.showLoadIngDialog("反馈中");
		HttpClientUtil.requestByBody("/config/sendMail", req, new ResponseHandler(){			
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				handler.sendEmptyMessage(Constants.SUCCESS);
			}

			@Override
			public void onFailure(Throwable error) {
				super.onFailure(error);
				handler.sendEmptyMessage(Constants.FAIL);
			}
		});
	}
	
	/**
	 * Created on the activity's thread, so view updates posted from the request callbacks run
	 * there.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			// Only success sets RESULT_OK and closes the screen.
			case Constants.SUCCESS:
				mDialog.dismiss();
				mToast.showText("反馈成功");
				mBtConfirm.clearAnimation();
				mBtConfirm.setText("提交");
				mBtConfirm.setBackgroundDrawable(null);
				setResult(RESULT_OK);
				finish();
				break;
			// Failure keeps the screen open and restores the submit label so the user can retry.
			case Constants.FAIL:
				mDialog.dismiss();
				mToast.showText("反馈失败");
				mBtConfirm.clearAnimation();	
				mBtConfirm.setText("提交");
				break;
			default:
				break;
			}
		};
	};
	
}
