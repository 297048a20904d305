/*
 * Settings screen that shows the combined size of the app's files directory, cache directory and
 * FileUtil.BASEDIR. It also toggles a mode flag stored in ConfigInfo, clears those directories
 * behind a progress dialog, and opens feedback, about and login screens. Sizing and deletion run
 * on background threads and report back through handler, which updates mTvCache on the main
 * thread. onResume sets the exit button's text from whether DataManager holds a user, and logging
 * out clears that user and broadcasts the exit_login action.
 */
package com.wc.weitehui.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.wc.weitehui.R;
import com.wc.weitehui.config.ConfigInfo;
import com.wc.weitehui.entity.User;
import com.wc.weitehui.manager.DataManager;
import com.wc.weitehui.ui.view.MyDialog;
import com.wc.weitehui.uitls.FileUtil;
import com.wc.weitehui.uitls.Utils;

import java.text.NumberFormat;

/**
 * 设置Activity
 *
 * @类名： SettingsActivity
 */
public class SettingsActivity extends Activity implements View.OnClickListener {

    private Context mContext;

    private Button mBtExit;
    private RelativeLayout mLayFankui;
    private RelativeLayout mLayClear;
    private RelativeLayout mLayAboutApp;
    private RelativeLayout mLayShao;
    private TextView mTvCache;
    private ImageView mIvIsOpen;

    // 是否打开省流量模式
    private boolean mIsOpen;

    /**
     * Message codes for handler: clearing finished, or a computed size string.
     */
    private static final int CACHE_CLEAR = 1;
    private static final int CACHE_COUNT = 2;

    /**
     * 缓存加载Dialog
     */
    private MyDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        this.mContext = this;
        init();
        initData();

    }

    /**
     * 初始化控件
     */
    private void init() {

        mLayAboutApp = (RelativeLayout) findViewById(R.id.layout_about_app);
        mLayAboutApp.setOnClickListener(this);

        mLayFankui = (RelativeLayout) findViewById(R.id.layout_fankui);
        mLayFankui.setOnClickListener(this);

        mLayShao = (RelativeLayout) findViewById(R.id.layout_shao);
        mLayShao.setOnClickListener(this);

        mLayClear = (RelativeLayout) findViewById(R.id.layout_yc_clear);
        mLayClear.setOnClickListener(this);

        mTvCache = (TextView) findViewById(R.id.tv_cache);
        mIvIsOpen = (ImageView) findViewById(R.id.iv_is_open);
        mIvIsOpen.setOnClickListener(this);

        mBtExit = (Button) findViewById(R.id.bt_exit_login);
        mBtExit.setBackgroundDrawable(Utils.getStateListDrawable(mContext, 10, 0xFFF9740B, 0xFFC7603D));
        mBtExit.setOnClickListener(this);

        // Directory sizes are measured off the main thread, and the label is filled in when the
        // CACHE_COUNT message arrives.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String fileDir = FileUtil.getDirSizeToM(getFilesDir().getAbsolutePath());
                String cacheDir = FileUtil.getDirSizeToM(getCacheDir().getAbsolutePath());
                String sdDir = FileUtil.getDirSizeToM(FileUtil.BASEDIR);
                // Each size string is cut before its last "M" and parsed as a double. For example,
                // "1.25M" gives 1.25.
                double fileSize = Double.parseDouble(fileDir.substring(0, fileDir.lastIndexOf("M")));
                double cacheSize = Double.parseDouble(cacheDir.substring(0, cacheDir.lastIndexOf("M")));
                double sdSize = Double.parseDouble(sdDir.substring(0, sdDir.lastIndexOf("M")));
                Message msg = Message.obtain();
                msg.what = CACHE_COUNT;
                NumberFormat numberFormat = NumberFormat.getNumberInstance();
                numberFormat.setMaximumFractionDigits(1);
                // The sum is formatted in the default locale with at most one fraction digit. For
                // example, 1.25 + 0.5 + 3 = 4.75 is shown as 4.8M.
                msg.obj = numberFormat.format(fileSize + cacheSize + sdSize) + "M";
                handler.sendMessage(msg);
            }
        }).start();
    }

    /**
     * 初始化数据
     */
    private void initData() {
        mIsOpen = ConfigInfo.getInstance().getIsOpenSaveMode();
        if (mIsOpen) {
            mIvIsOpen.setImageResource(R.drawable.switch_on);
        } else {
            mIvIsOpen.setImageResource(R.drawable.switch_off);
        }
        DataManager.getInstance().getUser();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_yc_clear:   //清楚缓存
                clearCache();
                break;
            case R.id.iv_is_open:
                // The flag is flipped and saved first, so initData then reads the new value back
                // from ConfigInfo and shows the matching switch image.
                mIsOpen = !mIsOpen;
                ConfigInfo.getInstance().setIsOpenSaveMode(mIsOpen);
                initData();
                break;
            case R.id.layout_fankui:
                // Feedback needs a logged-in user. Without one, the login screen opens instead.
                User user = DataManager.getInstance().getUser();
                if (user == null) {
                    Intent loginIntent = new Intent(mContext, LoginActivity.class);
                    startActivity(loginIntent);
                } else {
                    Intent intent = new Intent(mContext, FunkuiActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.layout_about_app:

                startActivity(new Intent(this, AboutUsActivity.class));

                break;
            case R.id.bt_exit_login:
                exitApp();
                break;
            default:
                break;
        }
    }

    /**
     * 清楚缓存
     */
    private void clearCache() {
        // The dialog is created once and reused on later clear requests.
        if (dialog == null) {
            dialog = new MyDialog(this);
        }
        // The dialog can't be cancelled by the user, so it closes only when the CACHE_CLEAR
        // message reaches handler.
        dialog.setCancelable(false);
        dialog.setDialogType(MyDialog.DialogType.PROGRESS_DIALOG);
        dialog.setMessage("正在清理缓存");
        dialog.show();

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    FileUtil.deleteFile(getFilesDir().getAbsolutePath());
                    FileUtil.deleteFile(getCacheDir().getAbsolutePath());
                    FileUtil.deleteFile(FileUtil.BASEDIR);
                    Message msg = Message.obtain();
                    msg.what = CACHE_CLEAR;
                    // The finished message is held for 2 seconds before the label resets to 0M and
                    // the dialog closes.
                    handler.sendMessageDelayed(msg, 2000);

                } catch (Exception e) {
                    Log.e("deleteDir", e.getMessage());
                }
            }
        }).start();
    }

    /**
     * 退出登录方法
     */
    private void exitApp() {
        User user = DataManager.getInstance().getUser();
        if (user == null) {
            goToLoginActivity();
        } else {

            // After half a second the stored user is cleared and an exit_login broadcast is sent
            // for any registered receivers. Only then does the login screen open.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    DataManager.getInstance().setUser(null);
                    Intent intent = new Intent();
                    intent.setAction("exit_login");
                    sendBroadcast(intent);
                    goToLoginActivity();
                }
            }, 500);

        }
    }

    private void goToLoginActivity() {
        Intent intent = new Intent(this, LoginActivity.class);
        startActivity(intent);
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        // Runs on the main thread, so both background threads route their view updates through
        // here.
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case CACHE_CLEAR:
                    mTvCache.setText("0M");
                    dialog.cancel();
                    break;
                case CACHE_COUNT:
                    String size = (String) msg.obj;
                    mTvCache.setText(size);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onResume() {
        // The text is set on every resume, so returning from login shows the logout label.
        setLoginStatus();
        super.onResume();
    }

    private void setLoginStatus() {
        User user = DataManager.getInstance().getUser();
        if (user != null) {
            mBtExit.setText("退出登录");
        } else {
            mBtExit.setText("登录");
        }
    }
}
