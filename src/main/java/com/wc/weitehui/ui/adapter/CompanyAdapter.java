/*
 * Binds a list of Company records to list_zixun_item rows, each with a photo, a name and a
 * description. refresh swaps in the caller's list and redraws, and getCount, getItem and getView
 * all read that one list. The photo is loaded by the universal image loader from
 * Constants.BASE_ICON_URL plus the company's header image name, but only on Wi-Fi or with save
 * mode off. Rows open MerchantDetailsActivity on tap only when the adapter was built in search
 * mode.
 */
package com.wc.weitehui.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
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
import com.wc.weitehui.entity.Company;
import com.wc.weitehui.image.ImageWorker;
import com.wc.weitehui.ui.MerchantDetailsActivity;
import com.wc.weitehui.uitls.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class CompanyAdapter extends BaseAdapter {

	private Context mContext;
	private List<Company> mList;
	private ImageWorker mImageWorker;
	/**
	 * Set only by the two-argument constructor. When true, getView gives each row a click listener
	 * that opens that row's company.
	 */
	private boolean mIsSearch = false;

	public CompanyAdapter(Context context) {
		mContext = context;
		mImageWorker = new ImageWorker(context);
		mList = new ArrayList<Company>();
	}
	public CompanyAdapter(Context context,boolean isSearch) {
		mContext = context;
		mIsSearch = isSearch;
		mImageWorker = new ImageWorker(context);
		mList = new ArrayList<Company>();
	}

	/**
	 * Keeps a reference to the given list rather than copying it, so later changes the caller
	 * makes show up on the next redraw. Passing null makes getCount throw a NullPointerException.
	 */
	public void refresh(List<Company> list) {
		mList = list;
		notifyDataSetChanged();
	}

	/**
	 * Sorts mList in place by ascending getDistance, boxing each value to compare. Lists of zero
	 * or one item are left alone. For distances 300, 120 and 450 the order becomes 120, 300, 450.
	 */
	@SuppressWarnings("rawtypes")
	@SuppressLint("UseValueOf")
	private void sortList() {
		if (mList != null && mList.size() > 1) {

			Collections.sort(mList, new Comparator() {

				@Override
				public int compare(Object obj1, Object obj2) {
					Integer index1 = new Integer(((Company) obj1).getDistance());
					Integer index2 = new Integer(((Company) obj2).getDistance());
					return index1.compareTo(index2);
				}

			});

		}
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are plain positions, so an id follows the slot, not the company, when the list is
		// replaced.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ZixunHolderView holderView = null;

		// A new row caches its three child views in a holder stored as the view's tag, so recycled
		// rows skip findViewById.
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
		final Company company = mList.get(position);
		// Loads the header image unless the device is off Wi-Fi with save mode switched on; then
		// a recycled row shows the default image, not the last company's.
		if (Utils.isWifi(mContext)
				|| (!Utils.isWifi(mContext) && !ConfigInfo.getInstance()
						.getIsOpenSaveMode())) {
			ImageLoader.getInstance().displayImage(
					Constants.BASE_ICON_URL + company.getHeaderImage(),
					holderView.ivCompanyPhoto, WeiTeHuiApplication.imgHeaderoptions);
		} else {
			ImageLoader.getInstance().cancelDisplayTask(holderView.ivCompanyPhoto);
			holderView.ivCompanyPhoto.setImageResource(R.drawable.ic_default);
		}
		holderView.tvZixunDesc.setText(company.getDescription());
		holderView.tvZixunTitle.setText(company.getCompanyName());
		
		// Only search-mode rows get a listener. The listener captures this bind's company, so a
		// recycled row opens the company it now shows. Company must be Serializable or Parcelable
		// for putExtra to accept it.
		if (mIsSearch) {
			convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext,MerchantDetailsActivity.class);
					intent.putExtra("company", company);
					mContext.startActivity(intent);
				}
			});
		}

		return convertView;
	}

	/**
	 * Per-row cache of child views, kept in the row's tag.
	 */
	private class ZixunHolderView {
		ImageView ivCompanyPhoto;
		TextView tvZixunTitle;
		TextView tvZixunDesc;
	}

}
