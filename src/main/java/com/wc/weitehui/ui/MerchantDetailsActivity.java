/*
 * Shows one company passed in as the "company" extra and manages its favorite state. Network
 * replies come back on HttpClientUtil's worker thread, and mHandler moves each one, as a message
 * code, to the main thread, where it updates mIsCollection, the icon and the local DataManager
 * record. Favoriting and opening comments need a logged-in mUser; otherwise LoginActivity is
 * started, and a successful result re-runs the favorite check. The icon always shows
 * mIsCollection, which starts false until the server answers.
 */
package com.wc.weitehui.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.wc.weitehui.R;
import com.wc.weitehui.entity.Company;
import com.wc.weitehui.entity.msg.CollectionReq;
import com.wc.weitehui.manager.DataManager;
import com.wc.weitehui.network.HttpClientUtil;
import com.wc.weitehui.protocol.tools.ResponseHandler;
import com.wc.weitehui.uitls.JsonUtil;

/**
 * 商家详情：名称、地址、简介，收藏、拨打电话、地图位置和评论入口
 */
public class MerchantDetailsActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * The request code that onActivityResult matches to know the result comes from LoginActivity.
	 */
	private static final int LOGIN_REQUEST_CODE = 1;

	/**
	 * The message codes only need to differ from each other, since mHandler switches on msg.what.
	 */
	private static final int CHECK_FAVORITE_SUCCESS = 16;
	private static final int ADD_FAVORITE_SUCCESS = 160;
	private static final int DELETE_FAVORITE_SUCCESS = 161;
	private static final int FAVORITE_FAIL = 170;

	private Company mCompany;
	private TextView mTvMerchantName;
	private TextView mTvCompanyAddress;
	private TextView mTvProductMsg;
	private TextView mTvAllComment;
	private ImageView mIvCollection;
	private ImageView mIvCall;
	private View mLayoutToLocation;
	private View mRlAllComment;
	private boolean mIsCollection = false;

	/**
	 * Created with the no-argument constructor while the activity is built on the main thread, so
	 * it handles messages there, and views can be updated from handleMessage.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case CHECK_FAVORITE_SUCCESS:
				// msg.obj holds the trimmed reply text, and any value other than exactly "true"
				// counts as not favorited.
				mIsCollection = "true".equals(msg.obj);
				showCollection();
				break;
			case ADD_FAVORITE_SUCCESS:
				mIsCollection = true;
				// Changes the local favorite record only after the server confirms, so the two
				// change together.
				DataManager.getInstance().saveFavorite(mUser.getUserId(), mCompany.getCompanyId());
				showCollection();
				mToast.showText("收藏成功");
				break;
			case DELETE_FAVORITE_SUCCESS:
				mIsCollection = false;
				DataManager.getInstance().deleteFavorite(mUser.getUserId(), mCompany.getCompanyId());
				showCollection();
				mToast.showText("取消收藏");
				break;
			case FAVORITE_FAIL:
				mToast.showText("操作失败");
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Read before setContentView so mCompany is set before init or initData can run.
		mCompany = (Company) getIntent().getSerializableExtra("company");
		setContentView(R.layout.activity_merchant_details);
	}

	@Override
	protected void init() {
		mTvTitle.setText("商家详情");
		mBtConfirm.setVisibility(View.GONE);
		mTvMerchantName = (TextView) findViewById(R.id.tv_merchant_name);
		mTvCompanyAddress = (TextView) findViewById(R.id.tv_company_address);
		mTvProductMsg = (TextView) findViewById(R.id.tv_product_msg);
		mTvAllComment = (TextView) findViewById(R.id.tv_all_comment);
		mIvCollection = (ImageView) findViewById(R.id.iv_details_collection);
		mIvCall = (ImageView) findViewById(R.id.iv_ic_call);
		mLayoutToLocation = findViewById(R.id.layout_to_location);
		mRlAllComment = findViewById(R.id.rl_all_comment);
		mIvCollection.setOnClickListener(this);
		mIvCall.setOnClickListener(this);
		mLayoutToLocation.setOnClickListener(this);
		mRlAllComment.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		mTvMerchantName.setText(mCompany.getCompanyName());
		mTvCompanyAddress.setText(mCompany.getAddress());
		mTvProductMsg.setText(mCompany.getDescription());
		mTvAllComment.setText(getResources().getString(R.string.str_see_all_comment)
				+ "(" + mCompany.getCount() + ")");
		// Draws the default state at once, so the icon is never blank while the check is still
		// pending.
		showCollection();
		// A user who is not logged in is not asked about, and the icon keeps the default state.
		if (mUser != null) {
			checkFavorite();
		}
	}

	private void showCollection() {
		mIvCollection.setImageResource(mIsCollection ? R.drawable.collection : R.drawable.un_collection);
	}

	private CollectionReq getCollectionReq() {
		CollectionReq req = new CollectionReq();
		// A one-element array holding this company's id.
		req.setCompanyIds(new Integer[] { mCompany.getCompanyId() });
		req.setUserId(mUser.getUserId());
		return req;
	}

	/**
	 * 查询是否已收藏，data为"true"或"false"
	 */
	private void checkFavorite() {
		// Only onSuccess is overridden, so if the check fails the icon keeps its current state and
		// no message is shown.
		HttpClientUtil.requestByBody("/favorite/checkFavorite", getCollectionReq(), new ResponseHandler() {
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				Message msg = mHandler.obtainMessage();
				msg.what = CHECK_FAVORITE_SUCCESS;
				// Trimmed so a reply with spaces around it still matches "true".
				msg.obj = content.trim();
				mHandler.sendMessage(msg);
			}
		});
	}

	/**
	 * 未收藏时添加收藏，已收藏时取消收藏
	 */
	private void changeFavorite() {
		// The state is captured before the request, so the reply is handled as the action actually
		// sent, even if mIsCollection changes before it arrives.
		final boolean isDelete = mIsCollection;
		String action = isDelete ? "/favorite/deleteFavorite" : "/favorite/addFavorite";
		HttpClientUtil.requestByBody(action, getCollectionReq(), new ResponseHandler() {
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				mHandler.sendEmptyMessage(isDelete ? DELETE_FAVORITE_SUCCESS : ADD_FAVORITE_SUCCESS);
			}

			@Override
			public void onFailure(Throwable error) {
				super.onFailure(error);
				mHandler.sendEmptyMessage(FAVORITE_FAIL);
			}
		});
	}

	private void toLogin() {
		Intent intent = new Intent(this, LoginActivity.class);
		startActivityForResult(intent, LOGIN_REQUEST_CODE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_details_collection:
			if (mUser == null) {
				toLogin();
			} else if (checkNetwork()) {
				changeFavorite();
			}
			break;
		case R.id.iv_ic_call:
			// ACTION_DIAL opens the dialer with the number filled in and does not place the call.
			Intent callIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + mCompany.getTelephone()));
			startActivity(callIntent);
			break;
		case R.id.layout_to_location:
			Intent locationIntent = new Intent(this, ShowOneLocationActivity.class);
			// The location screen gets the company as JSON text in "data", not as the Serializable
			// object.
			locationIntent.putExtra("data", JsonUtil.toJsonData(mCompany));
			startActivity(locationIntent);
			break;
		case R.id.rl_all_comment:
			// Viewing comments also needs login.
			if (mUser == null) {
				toLogin();
			} else {
				Intent commentIntent = new Intent(this, CommentListActivity.class);
				commentIntent.putExtra("company_id", mCompany.getCompanyId());
				startActivity(commentIntent);
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful return from this activity's own login request is handled; a cancelled
		// login changes nothing.
		if (requestCode == LOGIN_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
			// mUser is a snapshot taken in setContentView, so it is read again after a login.
			mUser = DataManager.getInstance().getUser();
			// After login the favorite state is fetched again, since it was never checked while
			// mUser was null.
			if (mUser != null) {
				checkFavorite();
			}
		}
	}
}
