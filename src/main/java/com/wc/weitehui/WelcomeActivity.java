/*
 * Splash screen that decides whether the locally stored product type data can be used and, if not,
 * downloads it before opening MainTabActivity. onCreate shows a progress dialog that cannot be
 * cancelled, then calls requestData on a worker thread after a two-second pause. requestData
 * weighs connectivity and three readiness flags, then either decides at once or fetches product
 * types. Every outcome reaches mHandler as a message code, and the handler either opens the main
 * screen or shows a dialog that exits the app.
 */
package com.wc.weitehui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Window;

import com.wc.weitehui.config.ConfigInfo;
import com.wc.weitehui.db.dao.DataDao;
import com.wc.weitehui.entity.ProductType;
import com.wc.weitehui.network.HttpClientUtil;
import com.wc.weitehui.network.NetworkUtil;
import com.wc.weitehui.protocol.tools.ResponseHandler;
import com.wc.weitehui.ui.MainTabActivity;
import com.wc.weitehui.ui.view.MyDialog;
import com.wc.weitehui.uitls.JsonUtil;

import java.util.List;

import org.json.JSONObject;

public class WelcomeActivity extends Activity{
	private MyDialog myDialog;	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.welcome);
		// mDao must be assigned before the worker thread starts, because requestData calls
		// mDao.isInit() on that thread.
		mDao = new DataDao(this);
		myDialog = new MyDialog(WelcomeActivity.this);
		myDialog.setCancelable(false);
		myDialog.setDialogType(MyDialog.DialogType.PROGRESS_DIALOG);
		myDialog.setMessage("正在初始化数据");
		myDialog.show();
		// The sleep keeps the splash on screen for at least two seconds. requestData runs on this
		// thread, and its results come back through mHandler rather than touching views directly.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				try {
					Thread.sleep(2000);
				} catch (Exception e) {
					e.printStackTrace();
				}
				requestData();
			}
		}).start();
		
	}
	/**
	 * The handler is created during construction on the main thread, so it handles messages on the
	 * main looper. That lets the worker thread and the network callbacks send codes here while the
	 * dialogs and the activity start still run on the UI thread. Code 1 opens the main screen, 2
	 * reports no network, and 3 reports a failed download when there is no local data.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				myDialog.dismiss();
				startActivity();
				break;
			case 2:
				myDialog.dismiss();
				showErrorDialog("请检查网络，点击退出");
				break;
			case 3:
				myDialog.dismiss();
				showErrorDialog("初始化失败，点击退出");
				break;
			default:
				break;
			}
		};
	};
	/**
	 * Snapshots of the three readiness checks, refreshed at the start of requestData and read
	 * again later by the network failure callback.
	 */
	private boolean isInit;
	private boolean isSameDay;
	private boolean dataInit;
	private DataDao mDao;
	private void initData(){
		isInit = ConfigInfo.getInstance().getIsInit();
		isSameDay = ConfigInfo.getInstance().isTheSameDay(System.currentTimeMillis());
		dataInit = mDao.isInit();
		if(isInit && isSameDay && dataInit){
			mHandler.sendEmptyMessage(1);
		}else{
			String data = "{'success':true,'message':null,'data':[{'pageNo':1,'pageSize':10,'totalCount':null,'productTypeId':1,'productTypeName':'锅炉','imageUrl':null,'createDate':1429065414000,'childSet':[{'pageNo':1,'pageSize':10,'totalCount':null,'productChildTypeId':2,'productChildTypeName':'制造','productTypeId':1,'createDate':1429065511000},{'pageNo':1,'pageSize':10,'totalCount':null,'productChildTypeId':1,'productChildTypeName':'设计','productTypeId':1,'createDate':1429065504000}]},{'pageNo':1,'pageSize':10,'totalCount':null,'productTypeId':7,'productTypeName':'监管机构','imageUrl':null,'createDate':1429065457000,'childSet':[{'pageNo':1,'pageSize':10,'totalCount':null,'productChildTypeId':9,'productChildTypeName':'生产','productTypeId':7,'createDate':1429065569000}]},{'pageNo':1,'pageSize':10,'totalCount':null,'productTypeId':8,'productTypeName':'培训机构','imageUrl':null,'createDate':1429065464000,'childSet':[{'pageNo':1,'pageSize':10,'totalCount':null,'productChildTypeId':10,'productChildTypeName':'设计','productTypeId':8,'createDate':1429065581000}]},{'pageNo':1,'pageSize':10,'totalCount':null,'productTypeId':5,'productTypeName':'起重机械','imageUrl':null,'createDate':1429065441000,'childSet':[{'pageNo':1,'pageSize':10,'totalCount':null,'productChildTypeId':7,'productChildTypeName':'培训','productTypeId':5,'createDate':1429065554000}]},{'pageNo':1,'pageSize':10,'totalCount':null,'productTypeId':6,'productTypeName':'检验检测','imageUrl':null,'createDate':1429065470000,'childSet':[{'pageNo':1,'pageSize':10,'totalCount':null,'productChildTypeId':8,'productChildTypeName':'生产','productTypeId':6,'createDate':1429065563000}]},{'pageNo':1,'pageSize':10,'totalCount':null,'productTypeId':3,'productTypeName':'压力管道','imageUrl':null,'createDate':1429065428000,'childSet':[{'pageNo':1,'pageSize':10,'totalCount':null,'productChildTypeId':5,'productChildTypeName':'设计','productTypeId':3,'createDate':1429065529000}]},{'pageNo':1,'pageSize':10,'totalCount':null,'productTypeId':4,'productTypeName':'电梯','imageUrl':null,'createDate':1429065432000,'childSet':[{'pageNo':1,'pageSize':10,'totalCount':null,'productChildTypeId':6,'productChildTypeName':'制造','productTypeId':4,'createDate':1429065541000}]},{'pageNo':1,'pageSize':10,'totalCount':null,'productTypeId':2,'productTypeName':'压力容器','imageUrl':null,'createDate':1429065422000,'childSet':[{'pageNo':1,'pageSize':10,'totalCount':null,'productChildTypeId':4,'productChildTypeName':'制造','productTypeId':2,'createDate':1429065523000},{'pageNo':1,'pageSize':10,'totalCount':null,'productChildTypeId':3,'productChildTypeName':'设计','productTypeId':2,'createDate':1429065517000}]}]}";
			try {
				JSONObject jsonObj = new JSONObject(data);
				jsonObj.getString("data");
			} catch (Exception e) {
				e.printStackTrace();
			}
			requestData();
		}
	}
	private void requestData(){
		isInit = ConfigInfo.getInstance().getIsInit();
		isSameDay = ConfigInfo.getInstance().isTheSameDay(System.currentTimeMillis());
		dataInit = mDao.isInit();
		// Offline, the nested checks reduce to dataInit alone: true sends 1 and false sends 2,
		// whatever isInit is. For example, isInit true with an empty database still shows the
		// network error.
		if(!NetworkUtil.isConnection(WelcomeActivity.this)){
			if(isInit || dataInit){
				if(isInit && dataInit){
					mHandler.sendEmptyMessage(1);//初始化成功
				}else if(dataInit){
					mHandler.sendEmptyMessage(1);	
				}else{
					mHandler.sendEmptyMessage(2);
				}
			}else{
				mHandler.sendEmptyMessage(2);//未初始化，显示错误信息
			}
		}else{
			// Online, the app skips the request and reuses the local data only when all three
			// flags hold. For example, data initialized on an earlier day forces a new download.
			if(isInit && isSameDay && dataInit){
				mHandler.sendEmptyMessage(1);
				return;
			}else{
				HttpClientUtil.requestByBody(Constants.INIT_PRODUCT_DATA_ACTION, null, new ResponseHandler(){
					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						requestSuccess(content);
					}
					@Override
					public void onFailure(Throwable error) {
						super.onFailure(error);
						// Each branch with dataInit true sends 1, so any local data is still used
						// after a failed request. Only an empty database sends 3.
						if(isInit && !isSameDay && dataInit){
							mHandler.sendEmptyMessage(1);
						}else if(!dataInit){
							mHandler.sendEmptyMessage(3);
						}else{
							mHandler.sendEmptyMessage(1);
						}
					}
					
				});
			}
		}
		
	}
	/**
	 * Alert with a single confirm button that also finishes the activity. Because it cannot be
	 * cancelled, that button is the only way out, and it closes the splash.
	 */
	private void showErrorDialog(String msg){
		MyDialog dialog = new MyDialog(this);
		dialog.setDialogType(MyDialog.DialogType.ALERT_DIALOG);
		dialog.setMessage(msg);
		dialog.setCancelable(false);
		dialog.setPositiveClickListener("确认", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				finish();
			}
		});
		dialog.show();
	}
	/**
	 * 将返回成功的信息提取保存
	 * @param content
	 */
	private void requestSuccess(String content) {
		// Both tables are cleared before the insert, so a repeat download replaces rows rather
		// than adding to them. The flags are set only after the insert returns, so an exception
		// while parsing or inserting leaves getIsInit unchanged, and no code 1 is sent from here.
		List<ProductType> productTypes = JsonUtil.toObjectList(content, ProductType.class);
		mDao.clearTbProduct();
		mDao.clearTbProductChild();
		mDao.insertData(productTypes);
		ConfigInfo.getInstance().setGetDataTime(System.currentTimeMillis());
		ConfigInfo.getInstance().setIsInit(true);
		mHandler.sendEmptyMessage(1);
	}
	/**
	 * The inner call resolves to Activity.startActivity(Intent), not to this no-argument method.
	 * Finishing afterwards removes the splash from the back stack.
	 */
	private void startActivity(){
		Intent intent = new Intent();
		intent.setClass(WelcomeActivity.this, MainTabActivity.class);
		startActivity(intent);
		this.finish();
	}
	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
}
