package com.wc.weitehui.ui;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.wc.weitehui.R;

import java.io.IOException;
import java.io.InputStream;

/**
 * Shows the registration agreement, read from the bundled asset file.
 */
public class AgreementActivity extends BaseActivity {
	
	private TextView tvContent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The layout must contain tv_content. init() and initData() run from inside this call.
		setContentView(R.layout.activity_agreement);
	}
	
	@Override
	protected void init() {
		// There is nothing to confirm on this screen, so the title-bar button is hidden.
		mBtConfirm.setVisibility(View.GONE);
		mTvTitle.setText("注册协议");
		tvContent = (TextView)findViewById(R.id.tv_content);
	}

	@Override
	protected void initData() {
		// Reads the asset in chunks of up to 10240 bytes and appends each chunk as it is read.
		// The text is shown only after the whole file has been read; the stream closes either way.
		try (InputStream inputStream = getResources().getAssets().open("agreement.txt")) {
			StringBuilder content = new StringBuilder();
			content.setLength(0);
			byte[] buffer = new byte[10240];
			
			int count = 0;
			while((count = inputStream.read(buffer))!= -1) {
				content.append(new String(buffer,0,count));
			}
			tvContent.setText(content.toString());
		} catch (IOException e) {
			Log.e("IOException", e.getMessage());
		}

		
	}

}
