/*
 * Backs a ListView of push messages, drawing each one as title, time and body text. refresh swaps
 * in the caller's list itself and asks the list to redraw, so the adapter shows whatever that list
 * holds. getView reuses recycled rows through a tag holder, so each row's views are looked up only
 * once.
 */
package com.wc.weitehui.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.wc.weitehui.R;
import com.wc.weitehui.entity.PushMsg;
import com.wc.weitehui.uitls.StrDateUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 每日推送列表，每行显示标题、时间和内容
 */
public class PushMsgAdapter extends BaseAdapter {

	private Context mContext;
	private List<PushMsg> mPushList;

	public PushMsgAdapter(Context context) {
		mContext = context;
		// Starting with an empty list lets getCount return 0 before the first refresh.
		mPushList = new ArrayList<PushMsg>();
	}

	public void refresh(List<PushMsg> pushList) {
		// The list is kept by reference, not copied, so after the caller edits it, refresh or
		// notifyDataSetChanged is still needed to redraw.
		mPushList = pushList;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mPushList.size();
	}

	@Override
	public Object getItem(int position) {
		return mPushList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so an item's id changes when the list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HolderView holderView = null;
		if (convertView == null) {
			holderView = new HolderView();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.list_push_item, null);
			holderView.mTvTitle = (TextView) convertView
					.findViewById(R.id.tv_push_title);
			holderView.mTvTime = (TextView) convertView
					.findViewById(R.id.tv_push_time);
			holderView.mTvComment = (TextView) convertView
					.findViewById(R.id.tv_push_comment);
			convertView.setTag(holderView);
		} else {
			// A recycled row already carries the holder that was set as its tag when it was first
			// inflated.
			holderView = (HolderView) convertView.getTag();
		}
		PushMsg pushMsg = mPushList.get(position);
		holderView.mTvTitle.setText(pushMsg.getTitle());
		// 数据库中的推送带格式化好的时间，服务器直接返回的只有createDate
		if (TextUtils.isEmpty(pushMsg.getLongTime())) {
			holderView.mTvTime.setText(StrDateUtil.getDateStr(pushMsg.getCreateDate()));
		} else {
			holderView.mTvTime.setText(pushMsg.getLongTime());
		}
		holderView.mTvComment.setText(pushMsg.getComment());
		return convertView;
	}

	private class HolderView {
		TextView mTvTitle;
		TextView mTvTime;
		TextView mTvComment;
	}
}
