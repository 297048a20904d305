/*
 * Shows one company's comments page by page and reloads them after the user posts a new one. The
 * company id comes from the launching intent. loadComment sends the current page to
 * "/discuss/query4Page" and hands the outcome to mHandler, which updates the shared list, the
 * adapter and the loading and empty views. The field pageNo is shared between all these paths.
 * Pull-down resets it to 1, while pull-up and the list's own load callback raise it, and the
 * handler lowers it again when a later page fails or comes back empty.
 */
package com.wc.weitehui.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;
import android.widget.Toast;

import com.szcares.view.pull.refresh.PullToRefreshBase;
import com.wc.weitehui.Constants;
import com.wc.weitehui.R;
import com.wc.weitehui.entity.Discuss;
import com.wc.weitehui.entity.User;
import com.wc.weitehui.entity.msg.DiscussReq;
import com.wc.weitehui.manager.DataManager;
import com.wc.weitehui.network.HttpClientUtil;
import com.wc.weitehui.protocol.tools.ResponseHandler;
import com.wc.weitehui.ui.adapter.DiscussAdapter;
import com.wc.weitehui.ui.view.AutoListView;
import com.wc.weitehui.ui.view.PullRefreshListView;
import com.wc.weitehui.uitls.JsonUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 评论列表
 */
public class CommentListActivity extends BaseActivity implements View.OnClickListener, AutoListView.OnLoadListener {
    private PullRefreshListView refreshListView;
    private AutoListView mLvComment;
    private DiscussAdapter mAdapter;
    /**
     * Read from the "company_id" extra. It stays 0 when there is no intent or no extra, and it is
     * sent with every query and passed on to the publish screen.
     */
    private int companyId;
    /**
     * The page of the request now in flight, counted from 1. The handler reads it when the reply
     * arrives to choose between replacing the list and appending to it.
     */
    private int pageNo = 1;
    /**
     * A reply shorter than this many items is taken as the last page.
     */
    private int pageSize = 15;
    /**
     * All comments loaded so far, across pages. It is handed to the adapter after each successful
     * reply.
     */
    private List<Discuss> mListDiscusses;
    private View viewLoading;
    private View viewEmpty;
    private TextView tvTypeContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null) {
            companyId = intent.getIntExtra("company_id", 0);
        }
        // Created here so that the pull-up check and the handler find a list before anything has
        // loaded.
        mListDiscusses = new ArrayList<Discuss>();
        setContentView(R.layout.activity_comment_list);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (Activity.RESULT_OK == resultCode) {
            if (Constants.PUBLIC_COMMENT == requestCode) {
                // A successful post reloads from page 1 so the new comment shows.
                refreshListView.startRefresh();
            }
        }
    }

    @Override
    protected void init() {
        mTvTitle.setText("发表评论");
        mBtConfirm.setText("发评论");
        refreshListView = (PullRefreshListView) findViewById(R.id.lv_comment);
        // BOTH turns on both the pull-down and the pull-up callbacks set below.
        refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        mLvComment = refreshListView.getRefreshableView();
        // Loading triggered by the list itself goes through onLoad, which raises pageNo just as
        // pull-up does.
        mLvComment.setOnLoadListener(this);
        refreshListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
        refreshListView.setOnRefreshListener(new com.szcares.view.pull.refresh.PullToRefreshBase.OnRefreshListener2<AutoListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<AutoListView> refreshView) {
                // 下拉刷新
                pageNo = 1;
                // Hides both overlay views so that the list itself shows during the reload.
                viewEmpty.setVisibility(View.GONE);
                viewLoading.setVisibility(View.GONE);
                loadComment();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<AutoListView> refreshView) {
                // With nothing loaded there is no next page to ask for. The indicator is closed at
                // once and pageNo stays unchanged.
                if (!mListDiscusses.isEmpty()) {
                    pageNo++;
                    loadComment();
                } else {
                    refreshListView.onRefreshComplete();
                }
            }
        });
        mAdapter = new DiscussAdapter(CommentListActivity.this);
        mLvComment.setAdapter(mAdapter);
        mBtConfirm.setOnClickListener(this);
        viewLoading = findViewById(R.id.view_loading);
        // The loading view stays up until the first reply is handled.
        viewLoading.setVisibility(View.VISIBLE);
        viewEmpty = findViewById(R.id.view_empty);
        viewEmpty.setVisibility(View.GONE);
        tvTypeContent = (TextView) findViewById(R.id.tv_type_content);
        tvTypeContent.setText("暂无评论");
    }

    /**
     * Builds a request from companyId, pageNo, pageSize and the current DataManager user. The
     * callbacks never touch views themselves; they only post SUCCESS or FAIL to mHandler.
     */
    private void loadComment() {
        User user = DataManager.getInstance().getUser();
        DiscussReq req = new DiscussReq();
        req.setCompanyId(companyId);
        req.setPageNo(pageNo);
        req.setPageSize(pageSize);
        req.setUserId(user.getUserId());
        req.setUserName(user.getUserName());
        HttpClientUtil.requestByBody("/discuss/query4Page", req, new ResponseHandler() {
            @Override
            public void onSuccess(String content) {
                try {
                    JSONObject json = new JSONObject(content);
                    if (json.has("results")) {
                        String results = json.getString("results");
                        if (!TextUtils.isEmpty(results)) {
                            // Message SUCCESS carries the raw "results" JSON to the handler. Message
                            // FAIL stands for failure, a missing field or an empty field.
                            Message msg = mHandler.obtainMessage();
                            msg.what = Constants.SUCCESS;
                            msg.obj = results;
                            mHandler.sendMessage(msg);
                        } else {
                            mHandler.sendEmptyMessage(Constants.FAIL);
                        }
                    } else {
                        mHandler.sendEmptyMessage(Constants.FAIL);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    mHandler.sendEmptyMessage(Constants.FAIL);
                }
                super.onSuccess(content);
            }

            @Override
            public void onFailure(Throwable error) {
                super.onFailure(error);
                mHandler.sendEmptyMessage(Constants.FAIL);
            }
        });
    }

    /**
     * Handles the replies of loadComment. SUCCESS parses the "results" string into Discuss objects
     * with JsonUtil. FAIL undoes the page step.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
            case Constants.SUCCESS:
                String content = (String) msg.obj;
                List<Discuss> list = JsonUtil.toObjectList(content, Discuss.class);
                // Only a first-page response replaces the list. Later pages are appended to it.
                // The list is the adapter's, so it changes only here, on the UI thread.
                if (pageNo == 1) {
                    mListDiscusses.clear();
                }
                viewEmpty.setVisibility(View.GONE);
                viewLoading.setVisibility(View.GONE);
                // An empty reply with nothing shown means there are no comments at all. An empty
                // reply on a later page only gets a toast.
                if (list.isEmpty()) {
                    if (mListDiscusses.isEmpty()) {
                        viewEmpty.setVisibility(View.VISIBLE);
                    } else {
                        // Example: page 3 comes back empty, so pageNo drops to 2 and the next load
                        // asks for page 3 again.
                        pageNo = pageNo - 1;
                        Toast.makeText(getApplicationContext(), "暂无评论", Toast.LENGTH_SHORT).show();
                    }
                    mLvComment.onLoadComplete(false);
                } else {
                    // Example with pageSize 15: a page of 7 items calls noMoreData, while a full
                    // page of 15 leaves loading on for the next page.
                    if (list.size() < pageSize) {
                        mLvComment.noMoreData();
                    } else {
                        mLvComment.onLoadComplete(true);
                    }
                }
                // On page 1 this adds to a list that was just cleared, so the old items are
                // replaced rather than repeated.
                mListDiscusses.addAll(list);
                mAdapter.refresh(mListDiscusses);
                break;
            case Constants.FAIL:
                // Example: a failure on page 3 sets pageNo back to 2. A failure on page 1 shows
                // the empty view even if items from an earlier load are still listed.
                if (pageNo != 1) {
                    pageNo = pageNo - 1;
                } else {
                    viewEmpty.setVisibility(View.VISIBLE);
                    viewLoading.setVisibility(View.GONE);
                }
                mLvComment.onLoadComplete(false);
                break;
            default:
                break;
            }
            // Runs after every message, so the pull indicator closes in both directions whatever
            // the outcome.
            refreshListView.onRefreshComplete();
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.bt_update_ok:
            Intent intent = new Intent(CommentListActivity.this, PublishComentActivity.class);
            intent.putExtra("company_id", companyId);
            // This request code matches the check in onActivityResult, so a RESULT_OK from the
            // publish screen starts a refresh from page 1.
            startActivityForResult(intent, Constants.PUBLIC_COMMENT);
            break;

        default:
            break;
        }
    }

    @Override
    protected void initData() {
        // The first load, with pageNo still at its starting value of 1.
        loadComment();
    }

    @Override
    public void onLoad() {
        // Unlike the pull-up path, this step does not first check whether any items are loaded.
        pageNo++;
        loadComment();
    }
}
