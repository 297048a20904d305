/*
 * Screen that changes the bound phone number: the user asks for a code for the new number, which
 * starts a 60-second countdown on the code button, and then submits the code to update the user
 * name on the server. Network callbacks never touch views themselves; they only post message codes
 * to mHandler, whose handleMessage shows toasts, resets the countdown when the code request fails,
 * and on a successful change clears the stored user and finishes with RESULT_OK. The countdown
 * state (count and runnable) is shared by checkPhone, VerifyRunnalbe and reductionVerify.
 */
package com.wc.weitehui.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.wc.weitehui.Constants;
import com.wc.weitehui.R;
import com.wc.weitehui.entity.msg.GetCheckCodeReq;
import com.wc.weitehui.entity.msg.UpdateUserName;
import com.wc.weitehui.manager.DataManager;
import com.wc.weitehui.network.HttpClientUtil;
import com.wc.weitehui.protocol.tools.ResponseHandler;
import com.wc.weitehui.uitls.Utils;

public class BindingPhoneAcitvity extends BaseActivity implements View.OnClickListener {
	
	/**
	 * Message codes for the bind result, distinct from Constants.SUCCESS/FAIL, which report the
	 * code request.
	 */
	private static final int BIND_PHONE_SUCCESS = 16;
	private static final int BIND_PHONE_FAIL = 17;
	
	private EditText mEtOldPhone;
	private EditText mEtNewPhone;
	private EditText mEtCode;
	private Button mBtGetCode;
	
	private Button mBtLoign;
	
	/**
	 * The handler is created on the thread that builds the activity, so handleMessage runs there
	 * and may update views.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case Constants.SUCCESS:
			    mToast.showText("验证码已发送到手机");
			    break;
			case Constants.FAIL:
			    reductionVerify(runnable);
			    mToast.showText("验证码发送失败");
			    
			    break;
			
			case BIND_PHONE_SUCCESS:
				mToast.showText("修改成功，请重新登陆");
				// Clearing the stored user signs the user out, so the caller must log in again
				// with the new number.
				DataManager.getInstance().setUser(null);
				Intent data = new Intent();
				setResult(Activity.RESULT_OK, data);
				finish();
				break;
			case BIND_PHONE_FAIL:
				mToast.showText("修改失败");
				break;
			default:
				break;
		     }
	    };
	};
    String code = "";
    private Runnable runnable = new VerifyRunnalbe();
    /**
     * Seconds left on the countdown; reductionVerify sets it back to 60.
     */
    private int count = 60;
    
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_binding_phone);
	}
    
    @Override
    protected void init() {
    	mTvTitle.setText("绑定手机");
    	mBtConfirm.setOnClickListener(this);
    	mBtConfirm.setVisibility(View.GONE);
		mEtOldPhone = (EditText)findViewById(R.id.et_old_bind_phone);
		mEtNewPhone = (EditText)findViewById(R.id.et_new_bind_phone);
		mEtCode = (EditText)findViewById(R.id.et_check_code);
		
		mBtGetCode = (Button)findViewById(R.id.bt_get_check_phone);
		mBtLoign = (Button)findViewById(R.id.bt_bind_login);
		mBtLoign.setBackgroundDrawable(Utils.getStateListDrawable(mContext, 10,0xFFF9740B,0xFFC7603D));
		
		mBtGetCode.setOnClickListener(this);
		mBtLoign.setOnClickListener(this);
	}

	@Override
	protected void initData() {
	}

	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.bt_get_check_phone:
			checkPhone();
			break;
		case R.id.bt_bind_login:
			bindLogin();
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onDestroy() {
	    super.onDestroy();
	    // Stops a pending countdown tick so it cannot touch the button after the activity is gone.
	    mHandler.removeCallbacks(runnable);
	}
	
	private void checkPhone() {

		String mobile = mEtNewPhone.getText().toString().trim();

		if (TextUtils.isEmpty(mobile)) {
			mToast.showText("请输入手机号");
			return;
		} else if (!Utils.isMobilePhone(mobile)) {
			mToast.showText("请输入正确的手机号");
			return;
		}
		
		// The button stays disabled until the countdown ends or the code request fails.
		mBtGetCode.setEnabled(false);
        mHandler.postDelayed(runnable, 1000);

		GetCheckCodeReq req = new GetCheckCodeReq();
		req.setMobile(mobile);
		
		HttpClientUtil.requestByBody("/user/getCode", req, new ResponseHandler() {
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

	private void bindLogin() {
		UpdateUserName reqs = new UpdateUserName();
		reqs.setCode(mEtCode.getText().toString().trim());
		// The new number is sent as the user name.
		reqs.setUserName(mEtNewPhone.getText().toString().trim());
		reqs.setUserId(DataManager.getInstance().getUser().getUserId());
		HttpClientUtil.requestByBody("/user/updateUserName", reqs,  new ResponseHandler() {
			
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				
				Message msg = mHandler.obtainMessage();
				msg.what = BIND_PHONE_SUCCESS;
				msg.obj = content;
				
				mHandler.sendMessage(msg);
			}
			
			@Override
			public void onFailure(Throwable error) {
				super.onFailure(error);
				mHandler.sendEmptyMessage(BIND_PHONE_FAIL);
			}
		});
	}

	
	private void reductionVerify(Runnable runnable) {
	    mBtGetCode.setText("获取验证码");
	    mBtGetCode.setEnabled(true);
	    mHandler.removeCallbacks(runnable);
	    count = 60;
	}
	
	/**
	 * Each run lowers count by one and reschedules itself a second later. Starting from 60, the
	 * first tick after one second shows 59; after 60 ticks count reaches 0, and reductionVerify
	 * re-enables the button.
	 */
	private class VerifyRunnalbe implements Runnable {
        @Override
        public void run() {
            count--;
            if (count > 0) {
                mBtGetCode.setText(count + "秒后重置");
                mHandler.postDelayed(this, 1000);
            } else {
                reductionVerify(this);
            }
        }
	    
	}
	

}
