package com.wc.weitehui.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.wc.weitehui.Constants;
import com.wc.weitehui.R;
import com.wc.weitehui.entity.News;
import com.wc.weitehui.entity.msg.ZiXunDetail;
import com.wc.weitehui.ui.view.MyViewPager;
import com.wc.weitehui.uitls.JsonUtil;

import java.util.Date;

public class ZixunNewsInfoActivity extends BaseActivity implements View.OnClickListener{

	private News mNews;
	private TextView mTvNewsTitle;
	private TextView mTvNewSource;
	private TextView mTvNewsTime;
	private TextView mTvNewsContent;
	private TextView mTvNewsType;
	private MyViewPager mLayoutImgs;
	private WebSettings webSettings;
	private WebView webview;
	private ProgressBar pbLoading;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		// If there is no intent or extra, mNews stays null and initData skips loading.
		if(intent != null){
			mNews = (News) intent.getSerializableExtra("news");
		}
		setContentView(R.layout.activity_zixun_news_info);
	}

	@Override
	protected void init() {
		mTvTitle.setText("资讯");
		mBtConfirm.setVisibility(View.GONE);
		mTvNewsTitle = (TextView) findViewById(R.id.tv_news_title);
		mTvNewSource = (TextView) findViewById(R.id.tv_news_source);
		mTvNewsTime = (TextView) findViewById(R.id.tv_news_time);
		
		webview = (WebView) findViewById(R.id.wb_content);
		pbLoading = (ProgressBar) findViewById(R.id.pb_loading);
		
		// Scroll bars are drawn over the content instead of taking up space beside it.
		webview.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		webview.requestFocus();
		webview.setWebViewClient(new MyWebViewClient());
		webview.setWebChromeClient(new MyWebChromeClient());
		initWebSetting();
	}

	@Override
	protected void initData() {
		if(mNews != null){
			loadNews();
		}
	}
	
	@SuppressLint({ "SetJavaScriptEnabled", "NewApi" })
	protected void initWebSetting() {
		webSettings = webview.getSettings();
		// 设置支持javascript脚本
		webSettings.setJavaScriptEnabled(true);

		// Scripts may open windows without a user gesture. Local file access stays off.
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

		webSettings.setAllowFileAccess(false);

	}
	
	protected class MyWebViewClient extends WebViewClient {
		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			/* 页面加载完毕则隐藏加载进度 */
			webview.setVisibility(View.VISIBLE);
			pbLoading.setVisibility(View.GONE);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			/* 开始加载时显示加载进度 */
			webview.setVisibility(View.GONE);
			pbLoading.setVisibility(View.VISIBLE);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			/* 载入错误时停止显示加载框的操作 */
			webview.setVisibility(View.VISIBLE);
			pbLoading.setVisibility(View.GONE);
		}
		
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {

			boolean need2browser = false;

			if (url.startsWith("http://")) {
				need2browser = true;
				Uri uri = Uri.parse(url);
				Intent it = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(it);
			} else {
				need2browser = super.shouldOverrideUrlLoading(view, url);
			}
			return need2browser;
		}
	}
	
	protected class MyWebChromeClient extends WebChromeClient {

		@Override
		public boolean onJsAlert(WebView view, String url, String message,
				final JsResult result) {
			return super.onJsAlert(view, url, message, result);
		}
	}

	@Override
	public void onClick(View v) {
		
	}
	
	/**
	 * Decodes a JSON News from the message and passes it to initNews. FAIL shows an error toast
	 * instead.
	 */
	private Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			if(mDialog != null){
				mDialog.cancel();
			}
			switch (msg.what) {
			case Constants.SUCCESS:
				String content = (String) msg.obj;
				News news = JsonUtil.toObject(content, News.class);
				initNews(news);
				break;
			case Constants.FAIL:
				mToast.showText("资讯详情获取失败");
				break;
			default:
				break;
			}
		}
	};
	
	private void loadNews(){
		ZiXunDetail ziXunDetail = new ZiXunDetail();
		ziXunDetail.setId(mNews.getId());
		
		// For example, an id of 42 gives BASE_URL + "/news/detailAppNews?id=42".
		String url=Constants.BASE_URL + "/news/detailAppNews?id="+mNews.getId();
		webview.loadUrl(url);
	}
	
	@SuppressWarnings("deprecation")
	private void initNews(News news) {
		if(news != null){
			mTvNewSource.setVisibility(View.GONE);
			mTvNewsTitle.setText(news.getTitle());
			// createDate is used as milliseconds for Date and shown in the device's locale format.
			mTvNewsTime.setText(new Date(news.getCreateDate()).toLocaleString());
			
			// The comment field is loaded as inline UTF-8 HTML and replaces whatever page the
			// WebView was showing.
			webview.loadData(news.getComment(), "text/html;charset=utf-8", null);
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The WebView is destroyed after the activity's own teardown to free its resources.
		webview.destroy();
	}
}
