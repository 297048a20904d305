/*
 * Lets the user write a comment on one company and posts it. onCreate reads the company id and
 * prepares a rotation animation, and init sets the title, labels the confirm button and listens
 * for its taps. A tap with non-blank text calls comment, which builds the request from the stored
 * user and posts it. The response goes through handler, which on success returns RESULT_OK and
 * closes the screen, and on failure re-enables the button.
 */
package com.wc.weitehui.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.RotateAnimation;
import android.widget.EditText;

import com.wc.weitehui.Constants;
import com.wc.weitehui.R;
import com.wc.weitehui.entity.User;
import com.wc.weitehui.entity.msg.DiscussAddReq;
import com.wc.weitehui.manager.DataManager;
import com.wc.weitehui.network.HttpClientUtil;
import com.wc.weitehui.protocol.tools.ResponseHandler;
import com.wc.weitehui.uitls.AnimationUtil;

/**
 * 这是发布评论的界面
 *
 */
public class PublishComentActivity extends BaseActivity implements View.OnClickListener {
	private EditText mEtMsg;
	private RotateAnimation mRotateAnimation;
	/**
	 * -1 marks a missing id, and it is sent unchanged in the request.
	 */
	private int mCompanyId = -1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_publish_comment);
		Intent intent = getIntent();
		if (intent != null) {
			mCompanyId = intent.getIntExtra("company_id", -1);
		}
		mRotateAnimation = AnimationUtil.getRotateAnimation();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_update_ok:
			// The text is trimmed, so input of only spaces counts as empty: a toast is shown and
			// nothing is sent.
			String msg = mEtMsg.getText().toString().trim();
			if(TextUtils.isEmpty(msg)){
				mToast.showText("\u8bf7\u8f93\u5165\u5728\u8bc4\u8bba\u7684\u5185\u5bb9");
				return;
			}
			comment(msg);
			break;

		}

	}

	@Override
	protected void init() {
		mTvTitle.setText("\u53d1\u8868\u8bc4\u8bba");
		mBtConfirm.setText("\u63d0\u4ea4");
		mEtMsg = (EditText) findViewById(R.id.et_comment_msg);
		mBtConfirm.setOnClickListener(this);
	}

	@Override
	protected void initData() {

	}

	/**
	 * 提交评论
	 * @param msg
	 */
	private void comment(String msg){
		// When checkNetwork returns false, this method does nothing.
		if(checkNetwork()){
			// The stored user is dereferenced directly, so a user must be set in DataManager
			// before a comment is posted.
			User user  = DataManager.getInstance().getUser();
			DiscussAddReq req = new DiscussAddReq();
			req.setComment(msg);
			req.setCompanyId(mCompanyId);
			req.setUserId(user.getUserId());
			req.setUserName(user.getUserName());
			req.setTitle("");
			// While the request is pending, the button shows a spinning loading drawable and no
			// text, and takes no tap, so the comment is sent once. Both handler cases restore the
			// look; only a failure lets it be tapped again.
			mBtConfirm.setEnabled(false);
			mBtConfirm.startAnimation(mRotateAnimation);
			mBtConfirm.setText("");
			mBtConfirm.setBackgroundDrawable(getResources().getDrawable(R.drawable.loding));
			HttpClientUtil.requestByBody("/discuss/addDiscuss", req, new ResponseHandler(){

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
	}
	
	
	private Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case Constants.SUCCESS:
				mToast.showText("\u8bc4\u8bba\u6210\u529f");
				mBtConfirm.clearAnimation();
				mBtConfirm.setText("\u63d0\u4ea4");
				mBtConfirm.setBackgroundDrawable(null);
				// RESULT_OK tells the calling screen that a comment was added.
				setResult(RESULT_OK);
				finish();
				break;
			case Constants.FAIL:
				mToast.showText("\u8bc4\u8bba\u5931\u8d25");
				mBtConfirm.setEnabled(true);
				mBtConfirm.clearAnimation();
				mBtConfirm.setText("\u63d0\u4ea4");
				mBtConfirm.setBackgroundDrawable(null);
			break;
			}
		};
		
	};
}
