/*
 * Lets the user edit one profile field: position, company, nickname or real name. The "type" extra
 * picks the field, and initData turns it into a server key and sets the matching labels. The
 * confirm button calls updateUser, which checks the trimmed input and the network, then sends the
 * user id, key and value to /user/updateUser. mHandler receives the result; on success it returns
 * the new text as "data" with RESULT_OK and closes the screen.
 */
package com.wc.weitehui.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.wc.weitehui.R;
import com.wc.weitehui.entity.User;
import com.wc.weitehui.entity.msg.UpdateNormalReq;
import com.wc.weitehui.manager.DataManager;
import com.wc.weitehui.network.HttpClientUtil;
import com.wc.weitehui.network.NetworkUtil;
import com.wc.weitehui.protocol.tools.ResponseHandler;

import java.util.HashMap;
import java.util.Map;

/**
 * 修改职位、公司、昵称或真实姓名
 * 
 *
 */
public class UpdateNormalActivity extends BaseActivity implements
		View.OnClickListener {

	private ImageView mIvUpdateDelete;
	private EditText mEtUpdateValue;
	private TextView mTvUpdateMsg;
	private TextView mTvUpdateType;

	/**
	 * Values of the "type" extra; initData maps each one to the server field key it edits.
	 */
	static final int POSITION_REQUEST_CODE = 1;
	static final int COMPANY_REQUEST_CODE = 2;
	static final int NICKNAME_REQUEST_CODE = 3;
	static final int TRUE_NAME_REQUEST_CODE = 4;
	/**
	 * Overwritten from the extra; Bundle.getInt gives 0 for a missing "type", which matches no
	 * case and leaves mKey null.
	 */
	private int mType = 1;

	private String mKey;
	private User mUser;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_update_normal);
	}

	@Override
	protected void init() {
		initView();
	}

	@Override
	protected void initData() {
		// Example: type 3 gives the key "userName" and the nickname labels.
		Map<Integer, String> map = new HashMap<Integer, String>();
		map.put(POSITION_REQUEST_CODE, "dept");
		map.put(COMPANY_REQUEST_CODE, "company");
		map.put(TRUE_NAME_REQUEST_CODE, "realName");
		map.put(NICKNAME_REQUEST_CODE, "userName");
		// Supplies the user id sent with the update.
		mUser = DataManager.getInstance().getUser();
		Intent intent = getIntent();
		if (intent != null) {
			mType = intent.getExtras().getInt("type");
			mKey = map.get(mType);
			switch (mType) {
			case POSITION_REQUEST_CODE:
				mTvUpdateType.setText("职位");
				mTvUpdateMsg.setText("请输入职位名称");
				mEtUpdateValue.setHint("请输入职位名称");
				break;
			case COMPANY_REQUEST_CODE:
				mTvUpdateType.setText("公司");
				mTvUpdateMsg.setText("请输入公司名称");
				mEtUpdateValue.setHint("请输入所在公司");
				break;
			case NICKNAME_REQUEST_CODE:
				mTvUpdateType.setText("昵称");
				mTvUpdateMsg.setText("请输入昵称");
				mEtUpdateValue.setHint("请输入昵称");
				break;
			case TRUE_NAME_REQUEST_CODE:
				mTvUpdateType.setText("真实姓名");
				mTvUpdateMsg.setText("方便联系，请输入真实姓名");
				mEtUpdateValue.setHint("请输入姓名");
				break;

			// An unknown type keeps the layout's own labels.
			default:
				break;
			}
		} else {
			finish();
		}
	}

	private void initView() {
		mTvUpdateType = (TextView) findViewById(R.id.tv_update_type);
		// onClick handles this button by the id bt_update_ok.
		mBtConfirm.setOnClickListener(this);
		mEtUpdateValue = (EditText) findViewById(R.id.et_normal_update_value);
		mIvUpdateDelete = (ImageView) findViewById(R.id.iv_normal_update_delete);
		mIvUpdateDelete.setOnClickListener(this);
		mTvUpdateMsg = (TextView) findViewById(R.id.tv_normal_update_msg);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_normal_update_delete:
			mEtUpdateValue.setText("");
			break;
		case R.id.bt_update_ok:
			updateUser();
			break;
		default:
			break;
		}
	}

	/**
	 * 更新用户信息，如姓名
	 */
	private void updateUser() {
		// Input made only of spaces trims to empty and is refused with a toast.
		final String value = mEtUpdateValue.getText().toString().trim();
		if (TextUtils.isEmpty(value)) {
			mToast.showText("修改的内容不能为空");
			return;
		}
		// Offline, only a toast appears and no loading dialog is shown.
		if (!NetworkUtil.isConnection(UpdateNormalActivity.this)) {
			mToast.showText(R.string.str_check_network);
		} else {
			// mHandler dismisses this dialog on both outcomes.
			mDialog.showLoadIngDialog("修改中");
			UpdateNormalReq req = new UpdateNormalReq();
			req.setUserId(mUser.getUserId());
			req.setKey(mKey);
			req.setValue(value);
			HttpClientUtil.requestByBody("/user/updateUser", req,
					new ResponseHandler() {
						@Override
						public void onSuccess(String content) {
							super.onSuccess(content);
							// Called only when the server's answer says success; a refusal
							// arrives in onFailure (HttpClientUtil).
							mHandler.sendEmptyMessage(UPDATE_SUCCESS);
						}

						@Override
						public void onFailure(Throwable error) {
							super.onFailure(error);
							mHandler.sendEmptyMessage(UPDATE_FAIL);
						}
					});
		}
	}

	/**
	 * Codes posted from the network callbacks to mHandler.
	 */
	private final int UPDATE_SUCCESS = 1;
	private final int UPDATE_FAIL = 2;
	/**
	 * Created on the activity's thread, so the dialog, toast and result work run there.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case UPDATE_SUCCESS:
				if (mDialog.isShowing()) {
					mDialog.dismiss();
				}
				mToast.showText("修改成功");
				// 把修改成功后的值为回传
				Intent intent = new Intent();
				// Sends back the trimmed text, the same form that updateUser sent to the server.
				intent.putExtra("data", mEtUpdateValue.getText().toString()
						.trim());
				((Activity) mContext).setResult(RESULT_OK, intent);
				finish();
				break;
			case UPDATE_FAIL:
				if (mDialog.isShowing()) {
					mDialog.dismiss();
				}
				// The screen stays open after a failure, so the user can try again.
				mToast.showText("修改失败");
				break;

			default:
				break;
			}
		}
	};
}
