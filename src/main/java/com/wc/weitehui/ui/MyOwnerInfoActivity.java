/*
 * Shows the signed-in user's profile from mUser and sends each editable row to another screen.
 * Tapping nickname, real name, company or position opens UpdateNormalActivity with that field's
 * code as both its "type" extra and its request code. onActivityResult matches the code, writes
 * the returned text into mUser and its label, then hands mUser to DataManager. Password change
 * returns nothing here. Logout and a successful phone rebinding both finish this screen with
 * RESULT_OK. initData writes into the views that init looks up, so init has to run first.
 */
package com.wc.weitehui.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.wc.weitehui.R;
import com.wc.weitehui.manager.DataManager;
import com.wc.weitehui.uitls.StrDateUtil;
import com.wc.weitehui.uitls.Utils;

/**
 * 个人信息：昵称、真实姓名、公司、职位、绑定手机、修改密码和退出登录。
 * 退出登录或重新绑定手机后以RESULT_OK返回。
 */
public class MyOwnerInfoActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * UpdateNormalActivity's "type" codes (1 to 4) also serve as request codes.
	 */
	private static final int BINDING_PHONE_REQUEST_CODE = 5;

	private TextView mTvNickname;
	private TextView mTvTrueName;
	private TextView mTvCompany;
	private TextView mTvPosition;
	private TextView mTvPhone;
	private Button mBtExit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// findViewById in init only finds these views once this layout is set.
		setContentView(R.layout.user_info_activity);
	}

	@Override
	protected void init() {
		mTvTitle.setText("个人信息");
		mBtConfirm.setVisibility(View.GONE);
		mTvNickname = (TextView) findViewById(R.id.tv_user_nickname);
		mTvTrueName = (TextView) findViewById(R.id.tv_user_true_name);
		mTvCompany = (TextView) findViewById(R.id.tv_user_company);
		mTvPosition = (TextView) findViewById(R.id.tv_user_position);
		mTvPhone = (TextView) findViewById(R.id.tv_user_phone);
		findViewById(R.id.layout_user_nickname).setOnClickListener(this);
		findViewById(R.id.layout_user_true_name).setOnClickListener(this);
		findViewById(R.id.layout_user_company).setOnClickListener(this);
		findViewById(R.id.layout_user_position).setOnClickListener(this);
		findViewById(R.id.layout_binding_phone).setOnClickListener(this);
		findViewById(R.id.layout_update_pwd).setOnClickListener(this);
		mBtExit = (Button) findViewById(R.id.bt_exit_login);
		// The pressed and normal states get different colours on the same rounded shape, with 10
		// passed straight through as the corner radius in pixels.
		mBtExit.setBackgroundDrawable(Utils.getStateListDrawable(mContext, 10, 0xFFF9740B, 0xFFC7603D));
		mBtExit.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		mTvNickname.setText(mUser.getNickName());
		mTvTrueName.setText(mUser.getRealName());
		mTvCompany.setText(mUser.getCompany());
		mTvPosition.setText(mUser.getDept());
		// The login name is shown masked, so 13800138000 becomes 138****8000; values that are not
		// eleven digits appear unchanged.
		mTvPhone.setText(StrDateUtil.formantPhone(mUser.getUserName()));
	}

	/**
	 * Using the type as the request code lets onActivityResult tell which field the returned text
	 * belongs to, with no other bookkeeping.
	 */
	private void toUpdateNormal(int type) {
		Intent intent = new Intent(this, UpdateNormalActivity.class);
		intent.putExtra("type", type);
		startActivityForResult(intent, type);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_user_nickname:
			toUpdateNormal(UpdateNormalActivity.NICKNAME_REQUEST_CODE);
			break;
		case R.id.layout_user_true_name:
			toUpdateNormal(UpdateNormalActivity.TRUE_NAME_REQUEST_CODE);
			break;
		case R.id.layout_user_company:
			toUpdateNormal(UpdateNormalActivity.COMPANY_REQUEST_CODE);
			break;
		case R.id.layout_user_position:
			toUpdateNormal(UpdateNormalActivity.POSITION_REQUEST_CODE);
			break;
		case R.id.layout_update_pwd:
			startActivity(new Intent(this, UpdatePwdActivity.class));
			break;
		case R.id.layout_binding_phone:
			startActivityForResult(new Intent(this, BindingPhoneAcitvity.class), BINDING_PHONE_REQUEST_CODE);
			break;
		case R.id.bt_exit_login:
			// Clearing the stored user is what signs out, and RESULT_OK is the only signal the
			// caller gets that the login is gone.
			DataManager.getInstance().setUser(null);
			setResult(Activity.RESULT_OK);
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled edit changes nothing, and the data intent that such a result may lack is
		// never read.
		if (resultCode != Activity.RESULT_OK) {
			return;
		}
		if (requestCode == BINDING_PHONE_REQUEST_CODE) {
			// The new number is the login name, so the user was cleared and has to log in again.
			setResult(Activity.RESULT_OK);
			finish();
			return;
		}
		// Every UpdateNormalActivity result comes back with its new text under the "data" key.
		String value = data.getStringExtra("data");
		switch (requestCode) {
		case UpdateNormalActivity.POSITION_REQUEST_CODE:
			mUser.setDept(value);
			mTvPosition.setText(value);
			break;
		case UpdateNormalActivity.COMPANY_REQUEST_CODE:
			mUser.setCompany(value);
			mTvCompany.setText(value);
			break;
		case UpdateNormalActivity.NICKNAME_REQUEST_CODE:
			mUser.setNickName(value);
			mTvNickname.setText(value);
			break;
		case UpdateNormalActivity.TRUE_NAME_REQUEST_CODE:
			mUser.setRealName(value);
			mTvTrueName.setText(value);
			break;
		default:
			// Unknown request codes return before the save below, so DataManager is only updated
			// after a real field change.
			return;
		}
		// Saving once after the switch keeps DataManager's user in step with the label that was
		// just changed.
		DataManager.getInstance().setUser(mUser);
	}
}
