/*
 * Shows child product types as single-text rows, colored by each entry's check flag. refresh keeps
 * the caller's list and redraws. A change to an item's check flag therefore shows only after
 * notifyDataSetChanged or refresh.
 */
package com.wc.weitehui.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.wc.weitehui.R;
import com.wc.weitehui.entity.ProductChildType;

import java.util.ArrayList;
import java.util.List;

public class ProductTypeAdapter extends BaseAdapter {

	private Context mContext;
	private List<ProductChildType> mNames;

	public ProductTypeAdapter(Context context) {
		mContext = context;
		mNames = new ArrayList<ProductChildType>();
	}

	public void refresh(List<ProductChildType> names) {
		mNames = names;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mNames.size();
	}

	@Override
	public Object getItem(int position) {
		return mNames.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		productHolderView holderView = null;
		if (convertView == null) {
			holderView = new productHolderView();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.list_search_item, null);
			holderView.mTvSearchName = (TextView) convertView.findViewById(R.id.tv_search_name);
			convertView.setTag(holderView);
		} else {
			holderView = (productHolderView) convertView.getTag();
		}
		ProductChildType productType = mNames.get(position);
		boolean isCheck = productType.isCheck();
		// Both branches set a color, so a recycled row never keeps the previous item's highlight.
		if (isCheck) {
			holderView.mTvSearchName.setTextColor(getColor(R.color.type_check_color));
		} else {
			holderView.mTvSearchName.setTextColor(getColor(R.color.child_normal_color));
		}
		holderView.mTvSearchName.setText(productType.getProductChildTypeName());

		return convertView;
	}

	/**
	 * Resolves a color resource through the adapter's context, using the theme-less
	 * Resources.getColor(int).
	 */
	private int getColor(int res) {
		return mContext.getResources().getColor(res);
	}

	private class productHolderView {
		TextView mTvSearchName;
	}

}
