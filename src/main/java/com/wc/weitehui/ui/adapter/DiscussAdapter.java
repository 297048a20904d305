/*
 * Shows a list of Discuss comments, one list_comment_item row each, with an icon, the comment
 * text, a formatted user name and the creation time. refresh replaces the backing list and
 * redraws. getView reuses rows through a holder kept in each view's tag.
 */
package com.wc.weitehui.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.wc.weitehui.Constants;
import com.wc.weitehui.R;
import com.wc.weitehui.WeiTeHuiApplication;
import com.wc.weitehui.entity.Discuss;
import com.wc.weitehui.image.ImageWorker;
import com.wc.weitehui.uitls.StrDateUtil;

import java.util.ArrayList;
import java.util.List;

public class DiscussAdapter extends BaseAdapter {

	private Context mContext;
	private List<Discuss> mCommentList;
	private ImageWorker mImageWorker;

	public DiscussAdapter(Context context) {
		mContext = context;
		mImageWorker = new ImageWorker(context);
		mCommentList = new ArrayList<Discuss>();

	}

	/**
	 * Holds the caller's list by reference. A null list makes getCount throw.
	 */
	public void refresh(List<Discuss> commentList) {
		this.mCommentList = commentList;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mCommentList.size();
	}

	@Override
	public Object getItem(int position) {
		return mCommentList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		HolderView holderView = null;
		if (convertView == null) {
			holderView = new HolderView();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.list_comment_item, null);
			holderView.mIvIcon = (ImageView) convertView
					.findViewById(R.id.iv_comment_icon);
			holderView.mTvMsg = (TextView) convertView
					.findViewById(R.id.tv_comment_msg);
			holderView.mTvPhone = (TextView) convertView
					.findViewById(R.id.tv_comment_phone);
			holderView.mTvTime = (TextView) convertView
					.findViewById(R.id.tv_comment_time);
			convertView.setTag(holderView);
		} else {
			holderView = (HolderView) convertView.getTag();
		}
		// getItem returns Object, hence the cast. For a null entry no field is set, so a recycled
		// row keeps the previous comment's content.
		Discuss comment = (Discuss) getItem(position);
		if (comment != null) {
			
			// The URL is the base icon address alone, with nothing added per comment, so every row
			// requests the same image.
			ImageLoader.getInstance().displayImage(	Constants.BASE_ICON_URL,
					holderView.mIvIcon, WeiTeHuiApplication.imgHeaderoptions);
			holderView.mTvMsg.setText(comment.getComment());
			holderView.mTvPhone.setText(StrDateUtil.formantPhone(comment.getUserName()));
			// toLocaleString formats the date in the device's locale. getCreateDate must not
			// return null here, or this line throws.
			holderView.mTvTime.setText(comment.getCreateDate().toLocaleString());
		}

		return convertView;
	}

	private class HolderView {
		ImageView mIvIcon;
		TextView mTvPhone;
		TextView mTvTime;
		TextView mTvMsg;
	}
}
