/*
 * Shows the account screen: the user's name and photo, a favorites count and a push notice count.
 * Taps go to the login screen or to a feature screen, depending on login state. Each onResume
 * calls initData, which reads the user from DataManager and, when one is present, updates the
 * header and fetches the counts. Network callbacks post messages to mHandler, which changes the
 * count labels. Logout arrives either as an OK result from the user info screen or as the
 * exit_login broadcast, and both paths reset the views through updateUser.
 */
package com.wc.weitehui.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.wc.weitehui.Constants;
import com.wc.weitehui.R;
import com.wc.weitehui.WeiTeHuiApplication;
import com.wc.weitehui.db.dao.DataDao;
import com.wc.weitehui.entity.Company;
import com.wc.weitehui.entity.PushMsg;
import com.wc.weitehui.entity.User;
import com.wc.weitehui.entity.msg.FavoriteListReq;
import com.wc.weitehui.entity.msg.PushMsgReq;
import com.wc.weitehui.image.ImageWorker;
import com.wc.weitehui.manager.DataManager;
import com.wc.weitehui.network.HttpClientUtil;
import com.wc.weitehui.protocol.tools.ResponseHandler;
import com.wc.weitehui.ui.view.MyToast;
import com.wc.weitehui.uitls.JsonUtil;
import com.wc.weitehui.uitls.StrDateUtil;
import com.wc.weitehui.uitls.WthLog;

import java.util.List;

public class MyOwnerActivity extends Activity implements View.OnClickListener {

	public static final int LOGIN_REQUEST_CODE=1;
	/**
	 * Request code for the collection list; an OK result from it does nothing beyond the initData
	 * refresh that runs for every OK result.
	 */
	private static final int REQ_FAVORITE = 0x10;
	/**
	 * Request code for the user info screen; an OK result from it is handled as a logout.
	 */
	private static final int UPDATE_USER = 32;
	private ImageView mIvUserPhoto;
	private TextView mTvUserLogin;
	private RelativeLayout mLayoutCollection,mLayoutPush;
	private MyToast mToast;
	private ImageWorker mImageWorker;
	private Context mContext;
	private UpdateUserMsgReceiver receiver;
	private User mUser;
	private List<Company> mList;
	private TextView mTvColectionTotal,mTvPushTotal;
	/**
	 * Set by initData and cleared by updateUser; every click branch in onClick depends on it.
	 */
	private boolean mIsLogin=false;
	/**
	 * This and TO_SHOW_DATA are message what codes for mHandler, together with
	 * SEARCH_LIST_FAVORITE_FAIL further down.
	 */
	private final int SEARCH_FAVORITE_SUCCESS=1;
	
	private final int TO_SHOW_DATA=2;
	
	/**
	 * Image path last passed to ImageLoader; initData compares against it so an unchanged photo is
	 * not loaded again, and updateUser resets it to empty so the next login loads the photo.
	 */
	String mImgUrl="";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_owner);
		mContext=this;
		mToast=new MyToast(this);
		mImageWorker=new ImageWorker(mContext);
		initView();
		receiver = new UpdateUserMsgReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(UpdateUserMsgReceiver.EXIT_LOGIN);
		// Registered here and unregistered in onDestroy, so the receiver lives as long as the
		// activity.
		registerReceiver(receiver, filter);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
	}

	@Override
	public void onClick(View v) {
		// The photo and the name act the same way; only the push screen is started without a
		// result, and its counts still refresh on return because onResume calls initData.
		switch (v.getId()) {
			case R.id.iv_user_photo:
				if(mIsLogin){
					Intent intent=new Intent(this,MyOwnerInfoActivity.class);
					startActivityForResult(intent, MyOwnerActivity.UPDATE_USER);
				} else {
					Intent intent=new Intent(this,LoginActivity.class);
					startActivityForResult(intent, LOGIN_REQUEST_CODE);
				}
				break;
			case R.id.tv_user_login:
				if(mIsLogin){
					Intent intent1=new Intent(this,MyOwnerInfoActivity.class);
					startActivityForResult(intent1, MyOwnerActivity.UPDATE_USER);
				} else {
					Intent intent=new Intent(this,LoginActivity.class);
					startActivityForResult(intent, LOGIN_REQUEST_CODE);
				}
				break;
			case R.id.layout_my_collection:
				if(mIsLogin){
					Intent intent=new Intent(this, CollectionListActivity.class);
					startActivityForResult(intent, REQ_FAVORITE);
				} else {
					Intent intent=new Intent(this, LoginActivity.class);
					startActivityForResult(intent, LOGIN_REQUEST_CODE);
				}
				break;
			case R.id.layout_my_push:
				if(mIsLogin){
					Intent intent=new Intent(this, EverydayPushActivity.class);
					startActivity(intent);
				} else {
					Intent intent=new Intent(this, LoginActivity.class);
					startActivityForResult(intent, LOGIN_REQUEST_CODE);
				}
				
				break;
		}
		
	}
	
	private void initView(){
		mTvUserLogin=(TextView) findViewById(R.id.tv_user_login);
		mTvUserLogin.setOnClickListener(this);
		mIvUserPhoto=(ImageView) findViewById(R.id.iv_user_photo);
		mIvUserPhoto.setOnClickListener(this);
		mLayoutCollection=(RelativeLayout) findViewById(R.id.layout_my_collection);
		mLayoutPush=(RelativeLayout) findViewById(R.id.layout_my_push);
		
		mTvColectionTotal=(TextView) findViewById(R.id.tv_collection_total);
		mTvColectionTotal.setVisibility(View.GONE);
		mTvPushTotal=(TextView) findViewById(R.id.tv_my_push_total);
		mTvPushTotal.setVisibility(View.GONE);
		
		mLayoutCollection.setOnClickListener(this);
		mLayoutPush.setOnClickListener(this);
	}
	
	/**
	 * With no user in DataManager only the flag is cleared, so the labels keep whatever updateUser
	 * or initView last set.
	 */
	private void initData(){
		mUser=DataManager.getInstance().getUser();
		if(mUser!=null){
			mIsLogin=true;
			mTvUserLogin.setText(StrDateUtil.formantPhone(mUser.getUserName()));
			if(TextUtils.isEmpty(mUser.getImageUrl())){
				mIvUserPhoto.setImageResource(R.drawable.logo);
			} else if(!mImgUrl.equals(mUser.getImageUrl())){
				ImageLoader.getInstance().displayImage(Constants.BASE_ICON_URL+mUser.getImageUrl(), mIvUserPhoto, WeiTeHuiApplication.imgUserHeaderoptions);
				mImgUrl=mUser.getImageUrl();
			}
			searchFavorite();
			// A non-empty cached push list gives the count without a request; only an empty or
			// null list triggers loadPush.
			List<PushMsg> list=DataManager.getInstance().getPushList();
			if(list!=null&&list.size()>0){
				Message msg=mHandler.obtainMessage();
				msg.what=TO_SHOW_DATA;
				msg.arg1=list.size();
				mHandler.sendMessage(msg);
			} else {
				loadPush();
			}
		} else {
			mIsLogin=false;
		}
	}

	@Override
	protected void onResume() {
		// Runs before super.onResume on every return to the foreground, including after
		// LoginActivity finishes.
		initData();
		super.onResume();
	}
	
	private void loadPush(){
		PushMsgReq req=new PushMsgReq();
		final DataDao mDao=new DataDao(this);
		long time=mDao.getLatestPushTime();
		req.setCreateDate(String.valueOf(time));
		// Sends the latest push time stored in the local table as the create date. Only a non-empty
		// reply is saved to the table and to DataManager, so later calls to initData show the
		// cached count instead of requesting again.
		HttpClientUtil.requestByBody("/notice/newNotice", req, new ResponseHandler(){

			@Override
			public void onSuccess(String content) {
				System.out.println(content);
				List<PushMsg> list=JsonUtil.toObjectList(content, PushMsg.class);
				if(list!=null&&list.size()>0){
					mDao.insertPushList(list);
					DataManager.getInstance().setPushList(list);
					
					Message msg=mHandler.obtainMessage();
					msg.what=TO_SHOW_DATA;
					msg.arg1=list.size();
					mHandler.sendMessage(msg);
				}
				super.onSuccess(content);
			}

			@Override
			public void onFailure(Throwable error) {
				// An empty message leaves arg1 at 0, so the handler hides the push count after a
				// failed request.
				mHandler.sendEmptyMessage(TO_SHOW_DATA);
				super.onFailure(error);
			}
			
		});
	}

	private void searchFavorite(){
		FavoriteListReq req=new FavoriteListReq();
		req.setUserId(mUser.getUserId());
		HttpClientUtil.requestByBody("/favorite/listFavorite", req, new ResponseHandler(){

			@Override
			public void onSuccess(String content) {
				// Empty content sends no message, leaving the favorites label unchanged.
				if(!TextUtils.isEmpty(content)){
					mList=JsonUtil.toObjectList(content, Company.class);
					if(mList!=null&&mList.size()>0){
						mHandler.sendEmptyMessage(SEARCH_FAVORITE_SUCCESS);
					} else {
						mHandler.sendEmptyMessage(SEARCH_LIST_FAVORITE_FAIL);
					}
				}
				WthLog.d(content);
				super.onSuccess(content);
			}

			@Override
			public void onFailure(Throwable error) {
				super.onFailure(error);
				mHandler.sendEmptyMessage(SEARCH_LIST_FAVORITE_FAIL);
			}
			
		});
	}
	
	/**
	 * Message code read by mHandler; it is declared after the methods that use it.
	 */
	private final int SEARCH_LIST_FAVORITE_FAIL=170;

	/**
	 * Created on the thread that builds the activity, so handleMessage touches the views there,
	 * not on the network callback thread.
	 */
	private Handler mHandler=new Handler(){

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SEARCH_LIST_FAVORITE_FAIL:
				mTvColectionTotal.setText("暂无收藏");
				mTvColectionTotal.setVisibility(View.VISIBLE);
				break;
			case SEARCH_FAVORITE_SUCCESS:
				// mList is assigned in the callback before this message is sent, so the size here
				// is from the latest successful reply.
				mTvColectionTotal.setText(String.valueOf(mList.size()));
				mTvColectionTotal.setVisibility(View.VISIBLE);
				break;
			case TO_SHOW_DATA:
				int size=msg.arg1;
				// A size of 0, such as after a failed push request, hides the label instead of
				// showing "0".
				if(size>0){
					mTvPushTotal.setText(String.valueOf(size));
					mTvPushTotal.setVisibility(View.VISIBLE);
				} else {
					mTvPushTotal.setVisibility(View.GONE);
				}
				break;
			}
		}
		
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any OK result refreshes the screen through initData before the request code is checked;
		// results that are not OK are ignored.
		if(resultCode==RESULT_OK){
			initData();
			switch(requestCode){
			case REQ_FAVORITE:
				break;
			case UPDATE_USER:
				// returning from the user info screen with OK means the user logged out
				updateUser();
				// After a logout the login screen opens at once, and its own result comes back
				// under LOGIN_REQUEST_CODE.
				Intent intent=new Intent(this,LoginActivity.class);
				startActivityForResult(intent, LOGIN_REQUEST_CODE);
				break;
			}
		}
	}

	/**
	 * Changes only this screen's flag, photo, image path and labels; it does not touch the user
	 * held by DataManager.
	 */
	private void updateUser(){
		mIsLogin=false;
		mIvUserPhoto.setImageResource(R.drawable.logo);
		mImgUrl="";
		mTvUserLogin.setText("用户登录");
		mTvColectionTotal.setVisibility(View.GONE);
		mTvPushTotal.setVisibility(View.GONE);
	}

	private class UpdateUserMsgReceiver extends BroadcastReceiver {
		public static final String EXIT_LOGIN = "exit_login";

		@Override
		public void onReceive(Context context, Intent intent) {
			// Only the exit_login action resets the screen; other actions and a null intent are
			// ignored.
			if (intent != null) {
				String action = intent.getAction();
				if (EXIT_LOGIN.equals(action)) {
					updateUser();
				}
			}
		}
	}
}
