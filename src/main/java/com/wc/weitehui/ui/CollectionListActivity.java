/*
 * Screen listing the user's favourite companies, with an edit mode for deleting several at once.
 * The list comes from the companys intent extra when present, otherwise from
 * /favorite/listFavorite, and pulling to refresh reloads it from the server. Request callbacks
 * only post message codes to mHandler, which switches between the loading, empty and list views;
 * after a confirmed delete it also removes the companies from DataManager's local favourites and
 * from the shown list. Edit mode is tracked by isCancle and mirrored into the adapter, which holds
 * the selection and is also given the delete footer view.
 */
package com.wc.weitehui.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.szcares.view.pull.refresh.PullToRefreshBase;
import com.wc.weitehui.Constants;
import com.wc.weitehui.R;
import com.wc.weitehui.entity.Company;
import com.wc.weitehui.entity.User;
import com.wc.weitehui.entity.msg.CollectionReq;
import com.wc.weitehui.entity.msg.FavoriteListReq;
import com.wc.weitehui.manager.DataManager;
import com.wc.weitehui.network.HttpClientUtil;
import com.wc.weitehui.protocol.tools.ResponseHandler;
import com.wc.weitehui.ui.adapter.FavoriteAdapter;
import com.wc.weitehui.ui.view.AutoListView;
import com.wc.weitehui.ui.view.PullRefreshListView;
import com.wc.weitehui.uitls.JsonUtil;
import com.wc.weitehui.uitls.WthLog;

import java.util.ArrayList;
import java.util.List;

public class CollectionListActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * These codes are separate from SUCCESS/FAIL, which report the result of a delete request.
	 */
	private static final int LIST_FAVORITE_SUCCESS = 16;
	private static final int LIST_FAVORITE_FAIL = 17;

	private PullRefreshListView refreshListView;
	private AutoListView mLvCollection;
	private View deleteView;
	private View viewLoading;
	private View viewEmpty;
	private FavoriteAdapter mFavoriteAdapter;
	private TextView tvTypeContent;

	private List<Company> mListFavorite;
	private boolean isCancle;
	private boolean isChange = false;

	private Handler mHandler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case LIST_FAVORITE_SUCCESS:
				refreshListView.onRefreshComplete();
				String content = (String) msg.obj;
				// The reply replaces the list reference held here, and the adapter is refreshed
				// with the new list below.
				mListFavorite = JsonUtil.toObjectList(content, Company.class);

				// An empty result hides the loading view, shows the empty view and returns.
				if (mListFavorite.isEmpty()) {
					viewLoading.setVisibility(View.GONE);
					viewEmpty.setVisibility(View.VISIBLE);
					mLvCollection.onLoadComplete(false);
                    return;
                }
				
				viewEmpty.setVisibility(View.GONE);
				viewLoading.setVisibility(View.GONE);
				mLvCollection.noMoreData();
				mFavoriteAdapter.refresh(mListFavorite);

				break;
			case LIST_FAVORITE_FAIL:
				viewLoading.setVisibility(View.GONE);
				viewEmpty.setVisibility(View.VISIBLE);
				refreshListView.onRefreshComplete();
				mLvCollection.onLoadComplete(false);
				break;
			case Constants.SUCCESS:
				isChange = true;
				// The selection is read from the adapter again when the reply arrives, rather than
				// taken from the ids that were sent.
				List<Company> listCompany = mFavoriteAdapter
						.getSelectedCompany();
				User user = DataManager.getInstance().getUser();

				// Each deleted company is also removed from the locally stored favourites for the
				// current user.
				for (Company company : listCompany) {
					DataManager.getInstance().deleteFavorite(user.getUserId(),
							company.getCompanyId());
				}

				mToast.showText("删除成功");
				mBtConfirm.setText("编辑");

				if (deleteView.getVisibility() == View.VISIBLE) {
					deleteView.setVisibility(View.GONE);
				}

				// Leaves edit mode: the adapter, isCancle and the button text all return to the
				// non-editing state.
				mFavoriteAdapter.setCancle(false);
				isCancle = false;
				mListFavorite.removeAll(listCompany);
				mFavoriteAdapter.refresh(mListFavorite);
				break;
			case Constants.FAIL:
				mToast.showText("删除失败");
				break;
			default:
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// A JSON list passed under companys lets the screen show favourites without a network
		// round trip.
		Intent intent = getIntent();
		if (intent != null) {
			String str = intent.getStringExtra("companys");
			if (!TextUtils.isEmpty(str)) {
				mListFavorite = JsonUtil.toObjectList(str, Company.class);
			}
		}

		// setContentView runs init and initData, so after this line mListFavorite is non-null and
		// the adapter exists.
		setContentView(R.layout.activity_collection_list);

		// An empty or absent extra triggers a server load; otherwise the loading view is hidden
		// straight away.
		if (mListFavorite.isEmpty()) {
			loadFavorites();
		} else {
			viewLoading.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.view_col_footer:
			showDeleteDialog();
			break;
		case R.id.bt_update_ok:
			redact();
			break;

		default:
			break;
		}
	}

	@Override
	protected void init() {
		mTvTitle.setText("我的收藏");
		mBtConfirm.setText("编辑");
		mBtConfirm.setOnClickListener(this);

		refreshListView = (PullRefreshListView) findViewById(R.id.lv_collection);

		mLvCollection = refreshListView.getRefreshableView();
		deleteView = findViewById(R.id.view_col_footer);
		deleteView.setOnClickListener(this);

		refreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<AutoListView>() {
					@Override
					public void onRefresh(PullToRefreshBase<AutoListView> refreshView) {
						// The list is cleared before the reload, and the success handler then
						// replaces it with the parsed reply.
						mListFavorite.clear();
						loadFavorites();
					}
					
				});

		viewLoading = findViewById(R.id.view_loading);
		viewLoading.setVisibility(View.VISIBLE);

		viewEmpty = findViewById(R.id.view_empty);
		viewEmpty.setVisibility(View.GONE);
		tvTypeContent = (TextView) findViewById(R.id.tv_type_content);
		tvTypeContent.setText("暂无收藏");
	}

	@Override
	protected void initData() {

		// Guarantees a non-null list when no companys extra was given, which the isEmpty check in
		// onCreate relies on.
		if (mListFavorite == null) {
			mListFavorite = new ArrayList<Company>();
		}

		mFavoriteAdapter = new FavoriteAdapter(mContext);
		mLvCollection.setAdapter(mFavoriteAdapter);
		mFavoriteAdapter.refresh(mListFavorite);
		mFavoriteAdapter.setDeleteView(deleteView);
	}

	/**
	 * Toggles edit mode. From normal mode, the button reads 取消, earlier selections are cleared and
	 * the adapter enters edit mode; from edit mode, the button reads 编辑 and the adapter leaves it.
	 * The delete footer is hidden in both directions.
	 */
	private void redact() {
		if (!isCancle) {
			mBtConfirm.setText("取消");
			mFavoriteAdapter.clearSelectedCompany();
		} else {
			mBtConfirm.setText("编辑");
		}

		if (deleteView.getVisibility() == View.VISIBLE) {
			deleteView.setVisibility(View.GONE);
		}

		mFavoriteAdapter.setCancle(!isCancle);
		// Same as isCancle = !isCancle.
		isCancle = !isCancle ? true : false;
	}

	private void showDeleteDialog() {
		final Dialog dialog = new Dialog(this, R.style.MyDialog);
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		View mView = LinearLayout.inflate(this, R.layout.dialog_delete_favorite, null);
		Button btOk = (Button) mView.findViewById(R.id.bt_ok);
		Button btCancel = (Button) mView.findViewById(R.id.bt_cancel);

		btOk.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				deleteConlection();
				dialog.dismiss();
			}
		});

		btCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		// The dialog body is 90% of the screen width, e.g. 972 px on a display 1080 px wide.
		int width = (int) (getResources().getDisplayMetrics().widthPixels * 0.9);
		
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width,
				LinearLayout.LayoutParams.MATCH_PARENT);
		LinearLayout v = (LinearLayout) mView.findViewById(R.id.layout_dialog);
		v.setLayoutParams(lp);

		dialog.setContentView(mView);
		dialog.show();

	}

	private void deleteConlection() {
		final User user = DataManager.getInstance().getUser();

		// With no stored user, nothing is sent and no message is posted.
		if (user != null) {
			List<Company> list = mFavoriteAdapter.getSelectedCompany();
			List<Integer> companyId = new ArrayList<Integer>();

			for (Company company : list) {
				companyId.add(company.getCompanyId());
			}

			// Selected ids go out as an Integer array; with nothing selected the array is empty
			// and the request is still sent.
			Integer[] ints = companyId.toArray(new Integer[companyId.size()]);
			CollectionReq typeReq = new CollectionReq();
			typeReq.setCompanyIds(ints);
			typeReq.setUserId(user.getUserId());

			HttpClientUtil.requestByBody("/favorite/deleteFavorite", typeReq, new ResponseHandler() {
				      @Override
				      public void onSuccess(String content) {
				          super.onSuccess(content);
				          mHandler.sendEmptyMessage(Constants.SUCCESS);
				      }
				      @Override
				      public void onFailure(Throwable error) {
				          super.onFailure(error);
				          mHandler.sendEmptyMessage(Constants.FAIL);
				      }
					});
		}
	}

	private void loadFavorites() {
		FavoriteListReq req = new FavoriteListReq();
		// Uses the mUser snapshot from setContentView, not a fresh DataManager lookup as in
		// deleteConlection.
		req.setUserId(mUser.getUserId());

		HttpClientUtil.requestByBody("/favorite/listFavorite", req, new ResponseHandler() {
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);

				WthLog.d(content);
				// An empty reply body is treated as a failure, so the empty view shows.
				if (!TextUtils.isEmpty(content)) {
					Message msg = mHandler.obtainMessage();
					msg.what = LIST_FAVORITE_SUCCESS;
					msg.obj = content;
					mHandler.sendMessage(msg);
				} else {
					mHandler.sendEmptyMessage(LIST_FAVORITE_FAIL);
				}
			}

			@Override
			public void onFailure(Throwable error) {
				super.onFailure(error);
				mHandler.sendEmptyMessage(LIST_FAVORITE_FAIL);
			}
		});
	}
}
