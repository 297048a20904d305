/*
 * A toast with a custom layout: the constructor inflates the view, finds its message text and sets
 * a short duration once, so one instance can be shown repeatedly, each call only replacing the
 * text.
 */
package com.wc.weitehui.ui.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.wc.weitehui.R;

@SuppressWarnings("deprecation")
public class MyToast extends Toast {
	private Context mContext;
	private TextView mTvMsg;

	public MyToast(Context context) {
		super(context);
		mContext = context;
		initView();
	}

	private void initView() {
		View view = LinearLayout.inflate(mContext, R.layout.toast_view, null);
		mTvMsg = (TextView) view.findViewById(R.id.tv_toast_msg);
		setView(view);
		setDuration(LENGTH_SHORT);
	}

	public void showText(String msg) {
		// Null or empty text shows nothing at all.
		if (!TextUtils.isEmpty(msg)) {

			mTvMsg.setText(msg);
			super.show();
		}
	}

	public void showText(int strMsg) {
		mTvMsg.setText(mContext.getResources().getString(strMsg));
		super.show();
	}
}
