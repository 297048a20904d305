/*
 * Fills grid cells with product types, each showing a name and an icon, and opens
 * ProductDetailsActivity for the tapped type. Icons come through the app's ImageWorker, not the
 * universal image loader used by the other adapters here. refresh keeps the caller's list by
 * reference and redraws. Cells are reused through a holder stored in each view's tag.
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

import com.wc.weitehui.Constants;
import com.wc.weitehui.R;
import com.wc.weitehui.entity.ProductType;
import com.wc.weitehui.image.ImageWorker;
import com.wc.weitehui.ui.ProductDetailsActivity;

import java.util.ArrayList;
import java.util.List;

public class GridviewAdapter extends BaseAdapter {

	private ImageWorker mImageWorker;
	private Context mContext;
	/**
	 * Backing list read by getCount, getItem and getView. It starts empty and is replaced, not
	 * copied, by refresh.
	 */
	private List<ProductType> mNames;

	public GridviewAdapter(Context context) {
		mImageWorker = new ImageWorker(context);
		mContext = context;
		mNames = new ArrayList<ProductType>();
	}

	public void refresh(List<ProductType> names) {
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
			convertView = LayoutInflater.from(mContext).inflate(R.layout.gridview_item, null);
			holderView.mTvSearchName = (TextView) convertView.findViewById(R.id.tv_product_name);
			holderView.mIvType = (ImageView) convertView.findViewById(R.id.iv_product_type);
			convertView.setTag(holderView);
		} else {
			holderView = (productHolderView) convertView.getTag();
		}
		final ProductType productType = mNames.get(position);
		// An empty image URL skips the load, and the cell shows the default image, not the one a
		// recycled view had (nor one still loading for it).
		if(!TextUtils.isEmpty(productType.getImageUrl())){
			mImageWorker.loadBitmap(Constants.BASE_ICON_URL + productType.getImageUrl(), holderView.mIvType, 0);
		} else {
			holderView.mIvType.setTag(null);
			holderView.mIvType.setImageResource(R.drawable.ic_default);
		}
		holderView.mTvSearchName.setText(productType.getProductTypeName());

		// The listener captures this bind's productType, so a recycled cell always opens the type
		// it now shows.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(productType.getProductTypeId(), productType.getProductTypeName());

			}
		});
		return convertView;
	}

	/**
	 * Puts the type's name under product_name and its id under product_type. The receiving
	 * activity must read those same keys.
	 */
	private void startActivity(int productTypeId, String productName) {
		Intent intent = new Intent(mContext, ProductDetailsActivity.class);
		intent.putExtra("product_name", productName);
		intent.putExtra("product_type", productTypeId);
		mContext.startActivity(intent);
	}

	/**
	 * Per-cell cache of the name and icon views.
	 */
	private class productHolderView {
		TextView mTvSearchName;
		ImageView mIvType;
	}

}
