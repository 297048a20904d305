/*
 * Runs a three-step phone registration screen: request an SMS code for a phone number, verify that
 * code, then set a password and create the account. Each step checks its input locally, shows a
 * loading dialog, and posts a request through HttpClientUtil. Callbacks never touch views; they
 * post a message code to mHandler, whose handleMessage closes the dialog and either moves the
 * screen to the next step or shows mFailmsg. A background countdown thread sharing mSecond with
 * the handler keeps the resend button disabled for about sixty seconds after each code request
 * succeeds.
 */
package com.wc.weitehui.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.wc.weitehui.R;
import com.wc.weitehui.entity.msg.CheckCodeReq;
import com.wc.weitehui.entity.msg.GetCheckCodeReq;
import com.wc.weitehui.entity.msg.RegisterReq;
import com.wc.weitehui.network.HttpClientUtil;
import com.wc.weitehui.network.NetworkUtil;
import com.wc.weitehui.protocol.tools.ResponseHandler;
import com.wc.weitehui.ui.view.MyDialog;
import com.wc.weitehui.ui.view.MyToast;
import com.wc.weitehui.uitls.StrDateUtil;
import com.wc.weitehui.uitls.Utils;

/**
 * A single onClick handles every clickable view, choosing the action by view id.
 */
public class RegistActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Step indicator labels and connector lines; init highlights step one, and progress2 and
	 * progress3 repaint them for the later steps.
	 */
	private TextView mTvInputPhone, mTvInputCode, mTvInputSetPwd,
			mTvLinePhone, mTvLineCode, mTvLineSetting;
	// 协议图片
	private ImageView mIvAgree;
	private TextView mTvAgreement;
	// 布局
	private LinearLayout mLayoutP1, mLayoutP2, mLayoutP3;
	// 输入手机号
	private EditText mEtPhone;
	private Button mBtGetCode;
	/**
	 * Starts true, so the agreement box is drawn checked and getCheckCode passes the agreement
	 * check unless the flag is toggled off.
	 */
	private boolean isAgree = true;
	// 输入验证码
	private EditText mEtCode;
	private Button mBtRegetCode;
	private TextView mTvSend;
	private Button mBtSendCode;
	private EditText mEtLoginPwd, mEtConfirmPwd;
	private Button mBtRegist;
	private MyDialog myDialog;
	private MyToast mToast;
	private ImageView mIvP1,mIvP2;
	/**
	 * Set on every code request and reused later, unchanged, as the mobile for code checking and
	 * as the user name for registration.
	 */
	private String mNumber;
	/**
	 * 表示页面跳转,1表示输入手机号页面，2表示已跳转到验证码页面
	 * */
	private int mShowProcess = 1;
	/**
	 * Seconds left on the resend countdown; the countdown thread decrements it and resets it to
	 * 60, and handleMessage reads it for the button label.
	 */
	private int mSecond = 60;

	/**
	 * Message codes for mHandler; each is distinct, so handleMessage can dispatch on msg.what.
	 */
	private final int GET_CHECK_CODE_SUCCESS = 1;
	private final int GET_CHECK_CODE_FAIL = 2;
	private final int CHECK_CODES_SUCCESS = 3;
	private final int CHECK_CODES_FAIL = 4;
	private final int TYPE_MINUS = 5;
	private final int TYPE_ENABLE = 6;
	private final int REGIST_SUCCESS = 7;
	private final int REGIST_FAIL = 8;
	private final int DIMISS_DIALOG = 9;
	/**
	 * Error text from the last failed request, written by callbacks and shown by handleMessage.
	 */
	private String mFailmsg = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_regist);
		myDialog = new MyDialog(mContext);
		mToast = new MyToast(mContext);
		// A non-cancelable dialog cannot be dismissed by the user mid-request; every success and
		// failure path reaches a handler case that closes it.
		myDialog.setCancelable(false);

	}

	@Override
	protected void init() {
		mTvTitle.setText("注册");
		mBtConfirm.setVisibility(View.GONE);
		mTvInputPhone = (TextView) findViewById(R.id.tv_input_phone);
		mTvInputCode = (TextView) findViewById(R.id.tv_input_code);
		mTvInputSetPwd = (TextView) findViewById(R.id.tv_set_pwd);

		mTvLinePhone = (TextView) findViewById(R.id.tv_line_phone);
		mIvP1 = (ImageView) findViewById(R.id.iv_process1);
		mTvLineCode = (TextView) findViewById(R.id.tv_line_code);
		mIvP2 = (ImageView) findViewById(R.id.iv_process2);
		mTvLineSetting = (TextView) findViewById(R.id.tv_line_setting);

		mLayoutP1 = (LinearLayout) findViewById(R.id.layout_p1);
		mLayoutP2 = (LinearLayout) findViewById(R.id.layout_p2);
		mLayoutP3 = (LinearLayout) findViewById(R.id.layout_p3);

		mEtPhone = (EditText) findViewById(R.id.et_input_phone);
		mBtGetCode = (Button) findViewById(R.id.bt_get_check_code);
		mBtGetCode.setOnClickListener(this);
		mBtGetCode.setBackgroundDrawable(Utils.getStateListDrawable(mContext,
				10, 0xFFF9740B, 0xFFC7603D));
		mTvAgreement = (TextView) findViewById(R.id.tv_agreement);
		mTvAgreement.setOnClickListener(this);
		mIvAgree = (ImageView) findViewById(R.id.iv_agree);
		mIvAgree.setEnabled(false);

		mEtCode = (EditText) findViewById(R.id.et_input_code);
		mEtCode.setHintTextColor(getResColor(R.color.et_hint_color));
		mBtRegetCode = (Button) findViewById(R.id.bt_reget_code);
		mBtRegetCode.setOnClickListener(this);
		mTvSend = (TextView) findViewById(R.id.tv_already_send);

		mBtSendCode = (Button) findViewById(R.id.bt_send_check_code);
		mBtSendCode.setOnClickListener(this);
		mBtSendCode.setBackgroundDrawable(Utils.getStateListDrawable(mContext,
				10, 0xFFF9740B, 0xFFC7603D));

		mEtLoginPwd = (EditText) findViewById(R.id.et_login_pwd);
		mEtLoginPwd.setHintTextColor(getResColor(R.color.et_hint_color));
		mEtConfirmPwd = (EditText) findViewById(R.id.et_confirm_pwd);
		mEtConfirmPwd.setHintTextColor(getResColor(R.color.et_hint_color));

		mBtRegist = (Button) findViewById(R.id.bt_send_regist);
		mBtRegist.setOnClickListener(this);
		mBtRegist.setBackgroundDrawable(Utils.getStateListDrawable(mContext,
				10, 0xFFF9740B, 0xFFC7603D));
		TextView tv = (TextView) findViewById(R.id.tv_pwd_length);
		tv.setTextColor(Color.parseColor("#A5000000"));
		// Initial state highlights step one, the phone entry step.
		mTvInputPhone.setTextColor(getResColor(R.color.type_check_color));
		mTvLinePhone.setTextColor(getResColor(R.color.type_check_color));
		mIvP1.setImageResource(R.drawable.ic_regist_on);
		mIvAgree.setImageResource(R.drawable.selector_radio_on_bg);
	}

	@Override
	protected void initData() {
	}

	@Override
	public void onClick(View v) {
		// Cleared on each click so a failure toast never shows text left over from an earlier
		// request.
		mFailmsg = "";
		switch (v.getId()) {
		case R.id.bt_get_check_code:
			getCheckCode();
			break;
		case R.id.iv_agree:
			if (isAgree)
				mIvAgree.setImageResource(R.drawable.selector_radio_off_bg);
			else
				mIvAgree.setImageResource(R.drawable.selector_radio_on_bg);
			// The image is set from the old value before the flag flips, so the picture always
			// matches the new state.
			isAgree = !isAgree;
			break;
		case R.id.tv_agreement:
			Intent intent = new Intent(RegistActivity.this,
					AgreementActivity.class);
			startActivity(intent);
			break;
		case R.id.bt_reget_code:
			getCheckCode();
			break;
		case R.id.bt_send_check_code:
			checkCodes();
			break;
		case R.id.bt_send_regist:
			regist();
			break;
		}
	}

	/**
	 * 获取手机验证码
	 */
	private void getCheckCode() {
		// Read before validation so mNumber always holds the number from the latest attempt.
		mNumber = mEtPhone.getText().toString().trim();
		if (TextUtils.isEmpty(mNumber)) {
			Toast.makeText(this, "请输入手机号码", Toast.LENGTH_SHORT).show();
			return;
		}
		// Only a minimum is checked: a 10-character entry is rejected, while a 12-character one
		// passes.
		if (mNumber.length() < 11) {
			Toast.makeText(this, R.string.str_input_phone, Toast.LENGTH_SHORT)
					.show();
			return;
		}
		if (!isAgree) {
			Toast.makeText(this, "请点击同意相关协议", Toast.LENGTH_SHORT).show();
			return;
		}
		if (!NetworkUtil.isConnection(this)) {
			Toast.makeText(this, R.string.str_check_network, Toast.LENGTH_SHORT)
					.show();
			return;
		}
		// The dialog stays up until mHandler gets one of the result messages.
		myDialog.showLoadIngDialog("获取验证码中");
		GetCheckCodeReq req = new GetCheckCodeReq();
		req.setMobile(mNumber);
		HttpClientUtil.requestByBody("/user/getCode", req,
				new ResponseHandler() {

					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						// A resend only closes the dialog and restarts the countdown directly; the
						// first success instead goes through GET_CHECK_CODE_SUCCESS so progress2
						// switches panels and starts the countdown.
						if (mShowProcess == 2) {
							mHandler.sendEmptyMessage(DIMISS_DIALOG);
							new Thread(refreshBtnRunnable).start();
						} else {
							mShowProcess = 2;
							mHandler.sendEmptyMessage(GET_CHECK_CODE_SUCCESS);
						}
					}
					@Override
					public void onFailure(Throwable error) {
						super.onFailure(error);
						// Stored before posting so the handler shows this failure's message.
						mFailmsg = error.getMessage();
						Message msg = mHandler.obtainMessage();
						msg.obj = error.toString();
						msg.what = GET_CHECK_CODE_FAIL;
						mHandler.sendMessage(msg);
					}
				});

	}

	/**
	 * 验证手机验证码
	 * */
	private void checkCodes() {
		String code = mEtCode.getText().toString().trim();
		if (TextUtils.isEmpty(code)) {
			Toast.makeText(this, "请输入校验码", Toast.LENGTH_SHORT).show();
			return;
		}
		if (!NetworkUtil.isConnection(this)) {
			Toast.makeText(this, R.string.str_check_network, Toast.LENGTH_SHORT)
					.show();
			return;
		}
		myDialog.showLoadIngDialog("验证码验证");
		CheckCodeReq checkCodeReq = new CheckCodeReq();
		checkCodeReq.setCode(code);
		// The mobile is taken from step one, not from the phone field, so editing that field later
		// has no effect on this request.
		checkCodeReq.setMobile(mNumber);
		HttpClientUtil.requestByBody("/user/checkCode", checkCodeReq,
				new ResponseHandler() {

					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						mHandler.sendEmptyMessage(CHECK_CODES_SUCCESS);
					}

					@Override
					public void onFailure(Throwable error) {
						mFailmsg = error.getMessage();
						mHandler.sendEmptyMessage(CHECK_CODES_FAIL);
						super.onFailure(error);
					}

				});
	}

	/**
	 * 注册，以手机号码为用户名
	 * */
	private void regist() {
		String pwd = mEtLoginPwd.getText().toString().trim();
		String confirmPwd = mEtConfirmPwd.getText().toString().trim();
		if (TextUtils.isEmpty(pwd)) {
			Toast.makeText(this, "请输入密码", Toast.LENGTH_SHORT).show();
			return;
		}
		// Bounds apply to the trimmed text: "12345" is rejected and "123456" is accepted.
		if (pwd.length() < 6 || pwd.length() > 23) {
			Toast.makeText(this, "密码长度最少为6个字符，最长为23个字符",
					Toast.LENGTH_SHORT).show();
			return;
		}
		if (!pwd.equals(confirmPwd)) {
			Toast.makeText(this, "两次密码不一致", Toast.LENGTH_SHORT).show();
			return;
		}
		if (!NetworkUtil.isConnection(this)) {
			Toast.makeText(this, R.string.str_check_network, Toast.LENGTH_SHORT)
					.show();
			return;
		}
		myDialog.showLoadIngDialog("正在注册中");
		RegisterReq req = new RegisterReq();
		// The account name is the phone number confirmed in the earlier steps.
		req.setUserName(mNumber);
		req.setPassword(pwd);
		HttpClientUtil.requestByBody("/user/addUser", req,
				new ResponseHandler() {

					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						mHandler.sendEmptyMessage(REGIST_SUCCESS);
					}

					@Override
					public void onFailure(Throwable error) {
						super.onFailure(error);
						mFailmsg = error.getMessage();
						mHandler.sendEmptyMessage(REGIST_FAIL);
					}

				});
	}

	/**
	 * 进度条跳到第二步
	 * */
	private void progress2() {
		// 获取验证码的进度条效果
		mLayoutP1.setVisibility(View.GONE);
		// Only the step-two panel stays visible; the indicator then marks the code step as
		// current.
		mLayoutP3.setVisibility(View.GONE);
		mLayoutP2.setVisibility(View.VISIBLE);
		mTvInputCode.setTextColor(getResColor(R.color.type_check_color));
		mTvInputPhone.setTextColor(getResColor(R.color.et_hint_color));
		mTvInputSetPwd.setTextColor(getResColor(R.color.et_hint_color));
		mTvLinePhone
				.setBackgroundColor(getResColor(R.color.regist_line_normal_color));
		mTvLineCode.setBackgroundColor(getResColor(R.color.type_check_color));
		mTvLineSetting
				.setBackgroundColor(getResColor(R.color.regist_line_normal_color));
		mIvP1.setImageResource(R.drawable.ic_regist_on);
		mIvP2.setImageResource(R.drawable.ic_regist_on);
		// The confirmation line shows the number passed through StrDateUtil.formantPhone.
		mTvSend.setText("验证码已发送到手机" + StrDateUtil.formantPhone(mNumber));
		// Each call starts a new countdown thread.
		new Thread(refreshBtnRunnable).start();
	}

	/**
	 * 进度条跳到第三步
	 * */
	private void progress3() {
		// 设置密码的进度条效果
		mLayoutP1.setVisibility(View.GONE);
		mLayoutP2.setVisibility(View.GONE);
		// Shows only the password panel and moves the highlight to the last step.
		mLayoutP3.setVisibility(View.VISIBLE);
		mTvInputCode.setTextColor(getResColor(R.color.et_hint_color));
		mTvInputPhone.setTextColor(getResColor(R.color.et_hint_color));
		mTvInputSetPwd.setTextColor(getResColor(R.color.type_check_color));
		mTvLinePhone
				.setBackgroundColor(getResColor(R.color.regist_line_normal_color));
		mTvLineCode
				.setBackgroundColor(getResColor(R.color.regist_line_normal_color));
		mTvLineSetting.setBackgroundColor(getResColor(R.color.type_check_color));
		mIvP1.setImageResource(R.drawable.ic_regist_off);
		mIvP2.setImageResource(R.drawable.ic_regist_on);
	}



	/**
	 * Looks up a color resource by id; used for every color change on this screen.
	 */
	private int getResColor(int id) {
		return getResources().getColor(id);
	}

	/**
	 * Created as a field initializer, so it binds to the looper of the thread that builds the
	 * activity, and view updates happen there rather than on request or countdown threads.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case DIMISS_DIALOG:
				// Checked first so that a message arriving after the dialog has closed does
				// nothing.
				if (myDialog.isShowing()) {
					myDialog.dismiss();
				}
				break;
			case GET_CHECK_CODE_SUCCESS:
				if (myDialog.isShowing()) {
					myDialog.dismiss();
				}
				progress2();
				break;
			case GET_CHECK_CODE_FAIL:
				if (myDialog.isShowing()) {
					myDialog.dismiss();
				}
				mToast.showText(mFailmsg);
				break;
			case CHECK_CODES_SUCCESS:
				if (myDialog.isShowing()) {
					myDialog.dismiss();
				}
				progress3();
				break;
			case CHECK_CODES_FAIL:
				if (myDialog.isShowing()) {
					myDialog.dismiss();
				}
				mToast.showText(mFailmsg);
				break;
			// Shows the remaining seconds and keeps the button disabled; with mSecond at 59 the
			// label reads "重新发送(59)".
			case TYPE_MINUS:
				mBtRegetCode.setTextColor(Color.parseColor("#7F000000"));
				mBtRegetCode.setText("重新发送(" + mSecond + ")");
				mBtRegetCode.setEnabled(false);
				break;
			// Resets the label to the full count and re-enables resending.
			case TYPE_ENABLE:
				mBtRegetCode.setText("重新发送(60)");
				mBtRegetCode.setTextColor(getResColor(R.color.type_check_color));
				mBtRegetCode.setEnabled(true);
				break;
			case REGIST_SUCCESS:
				if (myDialog.isShowing()) {
					myDialog.dismiss();
				}
				Toast.makeText(mContext, "注册成功去登录", Toast.LENGTH_SHORT).show();
				// Closes the registration screen once the account is created.
				finish();
				break;
			case REGIST_FAIL:
				if (myDialog.isShowing()) {
					myDialog.dismiss();
				}

				mToast.showText(mFailmsg);
				break;

			}
		};
	};

	// 重新发送按钮的倒计时，每秒刷新一次
	private Runnable refreshBtnRunnable = new Runnable() {

		@Override
		public void run() {
			// Trace: mSecond goes 60→59, the thread waits about one second, then posts TYPE_MINUS;
			// this repeats down to 1, and on the pass that reaches 0 it resets to 60, posts
			// TYPE_ENABLE and exits, about sixty seconds in all.
			while (true) {
				mSecond--;
				// wait must be called while holding this object's monitor or it throws
				// IllegalMonitorStateException; nothing in this class notifies it, so each wait
				// acts as a one-second pause.
				synchronized (refreshBtnRunnable) {
					try {
						refreshBtnRunnable.wait(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				// The reset happens here, before TYPE_ENABLE is posted, so the next countdown
				// starts from 60 again.
				if (mSecond <= 0) {
					mSecond = 60;
					mHandler.sendEmptyMessage(TYPE_ENABLE);
					break;
				} else
					mHandler.sendEmptyMessage(TYPE_MINUS);
			}
		}
	};

}
