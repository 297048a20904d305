/*
 * Lets the logged-in user change their password. updatePwd reads the three fields, checks them in
 * a fixed order and, if every check passes, shows a loading dialog and sends an UpdatePwdReq to
 * "/user/updatePassword". The network callbacks only post a message code to mHandler.
 * handleMessage then dismisses the dialog and shows the result toast, and closes the screen only
 * on success.
 */
package com.wc.weitehui.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.wc.weitehui.R;
import com.wc.weitehui.entity.msg.UpdatePwdReq;
import com.wc.weitehui.manager.DataManager;
import com.wc.weitehui.network.HttpClientUtil;
import com.wc.weitehui.network.NetworkUtil;
import com.wc.weitehui.protocol.tools.ResponseHandler;
import com.wc.weitehui.ui.view.MyDialog;
import com.wc.weitehui.ui.view.MyToast;

/**
 * 修改密码
 */
public class UpdatePwdActivity extends Activity implements View.OnClickListener{
	private Context mContext;
	private MyDialog mDialog;
	private MyToast mToast;
	
	private EditText mEtOldPwd;
	private EditText mEtNewPwd;
	private EditText mEtConfirmPwd;
	
	/**
	 * Message codes shared by the network callbacks and mHandler. Only the fact that the two
	 * values differ matters.
	 */
	private final int UPDATE_PWD_SUCCESS = 1;
	private final int UPDATE_PWD_FAIL = 2;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_update_pwd);
		mContext = this;
		mDialog = new MyDialog(mContext);
		mToast = new MyToast(mContext);
		initView();
	}
	
	private void initView(){
		findViewById(R.id.iv_normal_back).setOnClickListener(this);
		mEtOldPwd = (EditText) findViewById(R.id.et_old_pwd);
		mEtNewPwd = (EditText) findViewById(R.id.et_new_pwd);
		mEtConfirmPwd = (EditText) findViewById(R.id.et_confirm_pwd);
		findViewById(R.id.bt_update_ok).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_normal_back:
			this.finish();
			break;
		case R.id.bt_update_ok:
			updatePwd();
			break;
		default:
			break;
		}
	}
	
	private void updatePwd(){
		// Values are trimmed, so input made only of spaces counts as empty, and leading or
		// trailing spaces are never sent as part of a password.
		String oldPwd = mEtOldPwd.getText().toString().trim();
		String newPwd = mEtNewPwd.getText().toString().trim();
		String confirmPwd = mEtConfirmPwd.getText().toString().trim();
		
		// The first failing check shows its toast and stops the request. For example, old "abc"
		// with a 5-character new password stops at the length check, even if the confirmation also
		// differs.
		if(TextUtils.isEmpty(oldPwd)){
			mToast.showText("旧密码不能为空");
		}else if(newPwd.length() < 6){
			mToast.showText("至少输入6位密码");
		}else if(!newPwd.equals(confirmPwd)){
			mToast.showText("两次密码不一致");
		}else if(!NetworkUtil.isConnection(this)){
			mToast.showText(R.string.str_check_network);
		}else{
			mDialog.showLoadIngDialog("正在修改中");
			UpdatePwdReq req = new UpdatePwdReq();
			// The user name comes from the current user held by DataManager, so this screen
			// expects a logged-in user.
			req.setUserName(DataManager.getInstance().getUser().getUserName());
			req.setOldPassword(oldPwd);
			req.setPassword(newPwd);
			HttpClientUtil.requestByBody("/user/updatePassword", req, new ResponseHandler() {
				@Override
				public void onSuccess(String content) {
					mHandler.sendEmptyMessage(UPDATE_PWD_SUCCESS);
					super.onSuccess(content);
				}

				@Override
				public void onFailure(Throwable error) {
					mHandler.sendEmptyMessage(UPDATE_PWD_FAIL);
					super.onFailure(error);
				}
			});
		}
	}
	
	/**
	 * The Handler is created while the activity is being constructed, so it is tied to the main
	 * thread and the dialog and toast work runs there.
	 */
	private Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case UPDATE_PWD_SUCCESS:
				if(mDialog.isShowing()){
					mDialog.dismiss();
				}
				mToast.showText("修改密码成功");
				// Only success closes the screen. On failure the typed values stay in place so the
				// user can try again.
				finish();
				break;
			case UPDATE_PWD_FAIL:
				if(mDialog.isShowing()){
					mDialog.dismiss();
				}
				mToast.showText("修改密码失败");
				break;
			default:
				break;
			}
		}
	};
}
