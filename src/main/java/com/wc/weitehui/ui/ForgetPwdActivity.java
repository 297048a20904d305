/*
 * Drives a password reset in three steps. First the phone number is checked and a verification
 * code is requested. Then the entered code is stored and the switcher moves on, and finally the
 * new password is sent together with the stored phone and code. Network callbacks only post
 * message codes to mHandler, which swaps panels, shows toasts and closes the screen on a
 * successful reset. A shared countdown runnable ticks once a second from 60 on the code button and
 * is reset through reductionVerify. checkPhone and doNextUpdate fill the phone and code fields
 * that updatePwd later sends.
 */
package com.wc.weitehui.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ViewSwitcher;

import com.wc.weitehui.Constants;
import com.wc.weitehui.R;
import com.wc.weitehui.entity.msg.ForgetPwdReq;
import com.wc.weitehui.entity.msg.GetCheckCodeReq;
import com.wc.weitehui.network.HttpClientUtil;
import com.wc.weitehui.network.NetworkUtil;
import com.wc.weitehui.protocol.tools.ResponseHandler;
import com.wc.weitehui.uitls.Utils;

public class ForgetPwdActivity extends BaseActivity implements View.OnClickListener{

	private ViewSwitcher viewSwitcher;
	private Button btGetCode;
	private Button btNextCode;
	private Button btNextUpdate;
	private Button btFind;
	private EditText etCode;
	private EditText etPhone;
	private EditText etNewPwd;
	private EditText etConfPwd;
	private View viewCode;
	private View viewPhone;
	/**
	 * Result codes for the reset request. They share one switch with Constants.SUCCESS and
	 * Constants.FAIL in mHandler, so their values have to differ from those.
	 */
	private static final int FORGET_SUCCESS=3;
	private static final int FORGET_FAIL=4;
	/**
	 * phone is rewritten by every checkPhone call and code by every doNextUpdate call, so
	 * updatePwd sends whatever was read last.
	 */
	private String phone;
	private String code;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		setContentView(R.layout.activity_forget_pwd);
	}

	/**
	 * One shared instance, so removeCallbacks in reductionVerify cancels exactly the tick that is
	 * pending; count holds the seconds left and starts at 60.
	 */
	private  Runnable runnable =new VerifyRunnalbe();
	private int count =60;
	
	
	@Override
	protected void init() {
		mTvTitle.setText("找回密码");
		mBtConfirm.setVisibility(View.GONE);
		btNextCode = (Button) findViewById(R.id.bt_first_next);
		btNextCode.setOnClickListener(this);
		btNextUpdate = (Button) findViewById(R.id.bt_second_next);
		btNextUpdate.setOnClickListener(this);
		// The three action buttons share the same state-list background built from two colours.
		btNextCode.setBackgroundDrawable(Utils.getStateListDrawable(mContext, 10, 0xfff9740b, 0xffc7603d));
		btNextUpdate.setBackgroundDrawable(Utils.getStateListDrawable(mContext, 10, 0xfff9740b, 0xffc7603d));
		btGetCode = (Button) findViewById(R.id.bt_get_code);
		btGetCode.setOnClickListener(this);
		// btGetCode stays hidden, and requests start from the first next button through
		// doNextCode. Its enabled state is still used as the busy flag in getCode.
		btGetCode.setVisibility(View.GONE);
		btFind = (Button)findViewById(R.id.bt_submit);
		btFind.setOnClickListener(this);
		btFind.setBackgroundDrawable(Utils.getStateListDrawable(mContext, 10, 0xfff9740b, 0xffc7603d));
		etPhone = (EditText) findViewById(R.id.et_phone);
		etCode = (EditText) findViewById(R.id.et_check_code);
		etConfPwd = (EditText) findViewById(R.id.et_confirm_pwd);
		etNewPwd = (EditText) findViewById(R.id.et_new_pwd);
		viewSwitcher = (ViewSwitcher) findViewById(R.id.view_switcher);
		viewPhone = findViewById(R.id.view_phone);
		viewCode = findViewById(R.id.view_code);
		// Only the phone panel shows at first; mHandler shows the code panel once the code has
		// been sent.
		viewCode.setVisibility(View.GONE);
	
		
	}

	@Override
	protected void initData() {
		
	}

	/**
	 * Restores the label and enabled state, cancels the pending tick of the given runnable and
	 * resets count to 60, so the next request counts down from the start. Called when the
	 * countdown reaches zero and when a code request fails.
	 */
	private void reductionVerify(Runnable runnable){
		btGetCode.setText("获取验证码");
		btGetCode.setEnabled(true);		
		mHandler.removeCallbacks(runnable);
		count=60;
	}
	
	@Override
	public void onClick(View v) {
		// Routes the three step buttons to their steps; any other id falls through with no action.
		switch (v.getId()) {
		case R.id.bt_first_next:
			doNextCode();
			break;
		case R.id.bt_second_next:
			doNextUpdate();
			break;
		case R.id.bt_submit:
			updatePwd();
			break;
		}
	}
	/**
	 * 获取验证码
	 */
	private void getCode(){
		// btGetCode stays disabled while a request or its countdown runs, so a second tap on
		// the next button sends nothing.
		if(btGetCode.isEnabled()&&checkPhone()){
			// Disabling first and posting the first tick one second later starts the countdown
			// before the request returns.
			btGetCode.setEnabled(false);
			mHandler.postDelayed(runnable, 1000);
			GetCheckCodeReq req=new GetCheckCodeReq();
			req.setMobile(phone);
			// The callbacks only post SUCCESS or FAIL to mHandler, and all view changes happen in
			// handleMessage.
			HttpClientUtil.requestByBody("/user/getCode", req, new ResponseHandler(){			
				@Override
				public void onSuccess(String content) {
					super.onSuccess(content);
					mHandler.sendEmptyMessage(Constants.SUCCESS);
				}

				@Override
				public void onFailure(Throwable error) {
					super.onFailure(error);
					mHandler.sendEmptyMessage(Constants.FAIL);
				}
			});
		}
	}
	
	/**
	 * Built with the looper of the thread that constructs the activity, so handleMessage runs
	 * there and can touch views even though the network callbacks post from elsewhere.
	 */
	private Handler mHandler=new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			// SUCCESS means the code was sent: the phone panel is hidden and the code panel is shown.
			case Constants.SUCCESS:
				mToast.showText("验证码已发送到手机");
				viewPhone.setVisibility(View.GONE);
				viewCode.setVisibility(View.VISIBLE);
				break;
			// FAIL stops the countdown and restores the button before showing the failure toast.
			case Constants.FAIL:
				reductionVerify(runnable);
				mToast.showText("验证码发送失败");
				break;
			// A successful reset closes the screen; FORGET_FAIL only shows a toast and leaves the
			// fields for another try.
			case FORGET_SUCCESS:
				mToast.showText("找回成功, 请登陆");
				finish();
				break;
			case FORGET_FAIL:
				mToast.showText("找回失败");
				break;
			default:
				break;
			}
		};
	};
	
	/**
	 * Each run lowers count by one and, while it stays above zero, shows the remaining seconds and
	 * reposts itself one second later. Starting from 60, the labels run from 59 down to 1, and the
	 * run that takes count to 0 resets the button instead.
	 */
	private class VerifyRunnalbe implements Runnable {
		@Override
		public void run() {
			count--;
			if (count>0) {
				btGetCode.setText(count+"秒后重置");
				mHandler.postDelayed(this, 1000);
			}else{
				reductionVerify(this);
			}
		}
	}
	
	private void updatePwd(){
		// Only the first failing check is reported: empty, under 6 characters after trimming,
		// differing confirmation, then no network. For example "abc" gets the length toast even if
		// the confirmation differs.
		String newPwd = etNewPwd.getText().toString().trim();
		String confPwd=etConfPwd.getText().toString().trim();
		if(TextUtils.isEmpty(newPwd)){
			mToast.showText("密码不能为空");
		}else if(newPwd.length()<6){
			mToast.showText("至少输入6位密码");
		}else if(!newPwd.equals(confPwd)){
			mToast.showText("两次密码不一致");
		}else if(!NetworkUtil.isConnection(this)){
			mToast.showText(R.string.str_check_network);
		}else{
			// The phone from checkPhone is sent as the user name, with the code stored by
			// doNextUpdate.
			ForgetPwdReq req=new ForgetPwdReq();
			req.setCode(code);
			req.setUserName(phone);
			req.setPassword(newPwd);
			HttpClientUtil.requestByBody("/user/forgetPassword",req ,new ResponseHandler(){
				@Override
				public void onSuccess(String content) {
					super.onSuccess(content);
					mHandler.sendEmptyMessage(FORGET_SUCCESS);
				}

				@Override
				public void onFailure(Throwable error) {
					super.onFailure(error);
					mHandler.sendEmptyMessage(FORGET_FAIL);
				}
			});
		}
	}
	
	private void doNextCode(){
		// getCode repeats the phone check and so reads the field again; when this first check
		// fails, getCode is not called and only one toast shows.
		if(checkPhone()){
			getCode();
		}
	}
	
	private void doNextUpdate(){
		// code is stored even when empty; only a non-empty code moves the switcher to its second
		// child.
		code = etCode.getText().toString().trim();
		if(TextUtils.isEmpty(code)){
			mToast.showText("验证码为空");
		}else{
			viewSwitcher.setDisplayedChild(1);
		}
	}
	
	private boolean checkPhone(){
		// phone is refreshed from the field even when the check fails. Empty and malformed numbers
		// get separate toasts.
		boolean phoneVaild = false;
		phone = etPhone.getText().toString().trim();
		if (TextUtils.isEmpty(phone)) {
			mToast.showText("请输入手机号");
		}else if(!Utils.isMobilePhone(phone)){
			mToast.showText("请输入正确的手机号");
		}else{
			phoneVaild = true;
		}
		return phoneVaild;
	}
	
}
