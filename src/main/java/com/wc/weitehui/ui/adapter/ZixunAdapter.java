/*
 * Lists News items in list_zixun_item rows showing a title and comment text, and opens
 * ZixunNewsInfoActivity with the tapped item. refresh keeps the caller's list and redraws. An
 * image load may start for items with a header image, but the photo view is set GONE on every
 * bind, so rows show text only.
 */
package com.wc.weitehui.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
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
import com.wc.weitehui.config.ConfigInfo;
import com.wc.weitehui.entity.News;
import com.wc.weitehui.image.ImageWorker;
import com.wc.weitehui.ui.ZixunNewsInfoActivity;
import com.wc.weitehui.uitls.Utils;

import java.util.ArrayList;
import java.util.List;

public class ZixunAdapter extends BaseAdapter {

	private Context mContext;
	private List<News> mNewsList;
	private ImageWorker mImageWorker;

	public ZixunAdapter(Context context) {
		mContext = context;
		mImageWorker = new ImageWorker(context);
		mNewsList = new ArrayList<News>();
	}

	public void refresh(List<News> entities) {
		mNewsList = entities;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mNewsList.size();
	}

	@Override
	public Object getItem(int position) {
		return mNewsList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ZixunHolderView holderView = null;

		if (convertView == null) {
			holderView = new ZixunHolderView();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.list_zixun_item, null);
			holderView.ivCompanyPhoto = (ImageView) convertView
					.findViewById(R.id.iv_company_photo);
			holderView.tvZixunDesc = (TextView) convertView
					.findViewById(R.id.tv_zixun_desc);
			holderView.tvZixunTitle = (TextView) convertView
					.findViewById(R.id.tv_zixun_title);
			convertView.setTag(holderView);
		} else {
			holderView = (ZixunHolderView) convertView.getTag();
		}
		final News entity = mNewsList.get(position);
		// With a header image, a load starts only on Wi-Fi or with save mode off. Without one, the
		// default image is set. Off Wi-Fi with save mode on, nothing touches the view, so a
		// recycled view keeps its earlier image.
		if (!TextUtils.isEmpty(entity.getImageHeader())) {
			if (Utils.isWifi(mContext)
					|| (!Utils.isWifi(mContext) && !ConfigInfo.getInstance()
							.getIsOpenSaveMode())) {
				ImageLoader.getInstance().displayImage(
						Constants.BASE_ICON_URL + entity.getImageHeader(),
						holderView.ivCompanyPhoto,
						WeiTeHuiApplication.imgHeaderoptions);
			}
		}else{
			holderView.ivCompanyPhoto.setImageResource(R.drawable.ic_default);
		}
		// Runs after either branch above, so the photo is never visible whatever was loaded into
		// it.
		holderView.ivCompanyPhoto.setVisibility(View.GONE);
		holderView.tvZixunDesc.setText(entity.getComment());
		holderView.tvZixunTitle.setText(entity.getTitle());
		// The listener captures this row's entity, so recycled rows open the news they now show.
		// News must be Serializable or Parcelable for putExtra to accept it.
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext,ZixunNewsInfoActivity.class);
				intent.putExtra("news", entity);
				mContext.startActivity(intent);
			}
		});

		return convertView;
	}

	/**
	 * Per-row cache of the photo, title and description views.
	 */
	private class ZixunHolderView {
		ImageView ivCompanyPhoto;
		TextView tvZixunTitle;
		TextView tvZixunDesc;
	}

}
