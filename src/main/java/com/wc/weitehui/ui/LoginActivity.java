/*
 * Signs a user in with an 11-digit phone number and a password. On success the response is parsed
 * into a User and stored in DataManager, and the screen returns RESULT_OK and closes. It also
 * opens the registration and forgot-password screens and shows clear icons beside the input
 * fields. init must set mContext, mToast and myDialog before initView, because initView uses
 * mContext for the button background and the popup.
 */
package com.wc.weitehui.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.wc.weitehui.R;
import com.wc.weitehui.entity.User;
import com.wc.weitehui.entity.msg.LoginReq;
import com.wc.weitehui.manager.DataManager;
import com.wc.weitehui.network.HttpClientUtil;
import com.wc.weitehui.network.NetworkUtil;
import com.wc.weitehui.protocol.tools.ResponseHandler;
import com.wc.weitehui.ui.view.MyDialog;
import com.wc.weitehui.ui.view.MyToast;
import com.wc.weitehui.uitls.JsonUtil;
import com.wc.weitehui.uitls.Utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LoginActivity extends BaseActivity implements View.OnClickListener {
	private EditText mEtPhoneNumber;
	private EditText mEtUserPwd;
	private TextView mTvFreeRegist;
	private TextView mTvforgetPwd;
	private Button mBtLogin;
	private MyToast mToast;
	private MyDialog myDialog;
	/**
	 * Message codes posted by the login callbacks and handled in mHandler.
	 */
	private final int LOGIN_FAIL = 1;
	private final int LOGIN_SUCCESS = 2;
	private PopupWindow mPopupWindow;
	private Context mContext;
	/**
	 * Cleared on every click and filled from the failure's message; the failure toast itself shows
	 * fixed text.
	 */
	private String mFailMsg = "";
	/**
	 * Popup width and height passed to the PopupWindow constructor in initPopupWindow.
	 */
	private int ppWidth = 280;
	private int ppHeight = 100;
	private ImageView mIvDeleteNum;
	private ImageView mIvDeletePwd;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_activity);
	}

	private void initView() {
		mEtPhoneNumber = (EditText) findViewById(R.id.et_phone_number);
		mEtUserPwd = (EditText) findViewById(R.id.et_user_pwd);
		mTvFreeRegist = (TextView) findViewById(R.id.tv_free_regist);
		mTvFreeRegist.setOnClickListener(this);
		mTvforgetPwd = (TextView) findViewById(R.id.tv_forget_pwd);
		mTvforgetPwd.setOnClickListener(this);
		mBtLogin = (Button) findViewById(R.id.bt_login);
		mBtLogin.setOnClickListener(this);
		mBtLogin.setBackgroundDrawable(Utils.getStateListDrawable(mContext, 10,
				0xfff9740b, 0xffc7603d));
		mIvDeleteNum = (ImageView) findViewById(R.id.iv_delete_num);
		// Both clear icons start hidden; the watcher in textChange shows the number icon once text
		// is entered.
		mIvDeleteNum.setVisibility(View.GONE);
		mIvDeleteNum.setOnClickListener(this);
		mIvDeletePwd = (ImageView) findViewById(R.id.iv_delete_pwd);
		mIvDeletePwd.setOnClickListener(this);
		mIvDeletePwd.setVisibility(View.GONE);
		initPopupWindow();
		textChange();
	}

	private void textChange() {
		mEtPhoneNumber.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Uses the trimmed text, so a field holding only spaces keeps the icon hidden.
				String text = s.toString().trim();
				if (TextUtils.isEmpty(text)) {
					mIvDeleteNum.setVisibility(View.GONE);
				} else {
					mIvDeleteNum.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		mFailMsg = "";
		switch (v.getId()) {
		case R.id.iv_delete_num:
			mEtPhoneNumber.setText("");
			break;
		case R.id.iv_delete_pwd:
			mEtUserPwd.setText("");
			break;
		case R.id.bt_login:
			login();
			break;
		case R.id.tv_free_regist:
			startActivity(new Intent(this, RegistActivity.class));
			break;
		case R.id.tv_forget_pwd:
			forgetPwd();
			break;

		default:
			break;
		}
	}

	private void forgetPwd() {
		Intent intent = new Intent(this, ForgetPwdActivity.class);
		startActivity(intent);
	}

	private void login() {
		// Checks in order: empty number, then longer than 11 or not all digits, then shorter than
		// 11, then empty password, then no network. For example "1380000" passes the digit check
		// but fails the length check.
		String number = mEtPhoneNumber.getText().toString().trim();
		String pwd = mEtUserPwd.getText().toString().trim();
		if (TextUtils.isEmpty(number)) {
			Toast.makeText(this, "请输入手机号码", Toast.LENGTH_SHORT).show();
		} else {
			// matches() needs the whole string to be digits, so "1380000000a" is rejected.
			Pattern p = Pattern.compile("[0-9]*");
			Matcher m = p.matcher(number);
			if (number.length() > 11 || !m.matches()) {
				Toast.makeText(this, R.string.str_input_phone,
						Toast.LENGTH_SHORT).show();
			} else if (number.length() < 11) {
				Toast.makeText(this, R.string.str_input_phone,
						Toast.LENGTH_SHORT).show();
			} else if (TextUtils.isEmpty(pwd)) {
				Toast.makeText(this, R.string.str_input_pwd, Toast.LENGTH_SHORT)
						.show();
			} else if (!NetworkUtil.isConnection(this)) {
				Toast.makeText(this, R.string.str_check_network,
						Toast.LENGTH_SHORT).show();
			} else {
				myDialog.showLoadIngDialog("正在登录中");
				LoginReq req = new LoginReq();
				req.setUserName(number);
				req.setPassword(pwd);
				HttpClientUtil.requestByBody("/user/checkUser",
						req, new ResponseHandler() {

							@Override
							public void onSuccess(String content) {
								super.onSuccess(content);
								// The user is stored before the success message is posted, so it
								// is already in DataManager when the screen returns.
								User user = JsonUtil.toObject(content,
										User.class);
								DataManager.getInstance().setUser(user);
								mHandler.sendEmptyMessage(LOGIN_SUCCESS);
							}

							@Override
							public void onFailure(Throwable error) {
								super.onFailure(error);
								mFailMsg = error.getMessage();
								mHandler.sendEmptyMessage(LOGIN_FAIL);
							}
						});
			}
		}
	}

	private void initPopupWindow() {
		// Built once from the error_msg layout, focusable, and kept in mPopupWindow.
		View popupWindow = LayoutInflater.from(mContext).inflate(
				R.layout.error_msg, null);
		mPopupWindow = new PopupWindow(popupWindow, ppWidth, ppHeight, true);
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		mPopupWindow.setTouchable(true);
		mPopupWindow.setOutsideTouchable(false);
		mPopupWindow.setFocusable(true);
	}

	private void showLoading() {

	}

	@Override
	protected void init() {
		// mContext is assigned first because initView and initPopupWindow read it.
		mContext = this;
		mTvTitle.setText("登录");
		mToast = new MyToast(mContext);
		myDialog = new MyDialog(this);
		mBtConfirm.setVisibility(View.GONE);
		initView();
	}

	@Override
	protected void initData() {

	}

	/**
	 * Runs on the activity's thread and dismisses the loading dialog only while it is showing.
	 */
	private android.os.Handler mHandler = new android.os.Handler() {
		public void handleMessage(android.os.Message msg) {

			switch (msg.what) {
			case LOGIN_FAIL:
				if (myDialog.isShowing()) {
					myDialog.dismiss();
				}
				mToast.showText("登录失败，用户名或密码不正确");
				break;
			case LOGIN_SUCCESS:
				if (myDialog.isShowing()) {
					myDialog.dismiss();
				}
				// RESULT_OK is returned with an empty intent; the signed-in user is passed on
				// through DataManager instead.
				setResult(Activity.RESULT_OK, new Intent());
				finish();
				break;
			}
		}
	};
}
