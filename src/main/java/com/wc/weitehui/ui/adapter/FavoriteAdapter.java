/*
 * Lists favorite companies with a photo, name, description and a radio mark that is shown only in
 * cancel mode, and tracks which companies the user has ticked. Each row's radio listener flips
 * Company.selected and keeps selectList in step. It slides deleteView in when the first company is
 * ticked and out when the last is unticked. setDeleteView must be called before any radio tap,
 * because the listener reads deleteView. Callers read the picks with getSelectedCompany and reset
 * them with clearSelectedCompany; refresh leaves cancel mode but does not touch selectList.
 */
package com.wc.weitehui.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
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
import com.wc.weitehui.uitls.DimensionUtil;
import com.wc.weitehui.uitls.Utils;

import java.util.ArrayList;
import java.util.List;

public class FavoriteAdapter extends BaseAdapter {

	private Context mContext;
	private List<Company> mList;
	private ImageWorker mImageWorker;
	/**
	 * Companies ticked so far, in tick order. An entry is added only right after its selected flag
	 * turns true. getSelectedCompany hands out this same list, not a copy.
	 */
	private List<Company> selectList;

	/**
	 * The bar that showSelectBar and hideSelectBar slide. It stays null until setDeleteView is
	 * called.
	 */
	private View deleteView;

	public void setDeleteView(View deleteView) {
		this.deleteView = deleteView;
	}

	public FavoriteAdapter(Context context) {
		mContext = context;
		mImageWorker = new ImageWorker(context);
		mList = new ArrayList<Company>();
		selectList = new ArrayList<Company>();
	}

	/**
	 * When true, getView shows the radio marks. setCancle redraws at once, and refresh resets the
	 * flag to false.
	 */
	private boolean isCancle = false;

	public void setCancle(boolean isCancle) {
		this.isCancle = isCancle;
		notifyDataSetChanged();
	}

	public void refresh(List<Company> list) {
		isCancle = false;
		mList = list;
		notifyDataSetChanged();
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
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ZixunHolderView holderView = null;

		if (convertView == null) {
			holderView = new ZixunHolderView();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.list_favorite_item, null);
			holderView.ivCompanyPhoto = (ImageView) convertView
					.findViewById(R.id.iv_company_photo);
			holderView.tvZixunDesc = (TextView) convertView
					.findViewById(R.id.tv_zixun_desc);
			holderView.tvZixunTitle = (TextView) convertView
					.findViewById(R.id.tv_zixun_title);
			holderView.ivRadioCheck = (ImageView) convertView
					.findViewById(R.id.iv_radio_check);
			convertView.setTag(holderView);
		} else {
			holderView = (ZixunHolderView) convertView.getTag();
		}
		final Company company = mList.get(position);
		// A null entry skips all binding, so a recycled row keeps the prior company's content and
		// listeners.
		if (company != null) {
			if (Utils.isWifi(mContext)
					|| (!Utils.isWifi(mContext) && !ConfigInfo.getInstance()
							.getIsOpenSaveMode())) {
				ImageLoader.getInstance().displayImage(
						Constants.BASE_ICON_URL + company.getHeaderImage(),
						holderView.ivCompanyPhoto,
						WeiTeHuiApplication.imgHeaderoptions);
			} else {
				ImageLoader.getInstance().cancelDisplayTask(holderView.ivCompanyPhoto);
				holderView.ivCompanyPhoto.setImageResource(R.drawable.ic_default);
			}
			holderView.tvZixunDesc.setText(company.getDescription());
			holderView.tvZixunTitle.setText(company.getCompanyName());

			// The mark follows Company.selected, not selectList. A company object that was ticked
			// before a refresh still shows ticked if the same object comes back.
			if (company.isSelected()) {
				holderView.ivRadioCheck
						.setImageResource(R.drawable.selector_radio_on_bg);
			} else {
				holderView.ivRadioCheck
						.setImageResource(R.drawable.selector_radio_off_bg);
			}
			if (isCancle) {
				holderView.ivRadioCheck.setVisibility(View.VISIBLE);
			} else {
				holderView.ivRadioCheck.setVisibility(View.GONE);
			}
			// A new listener is bound each time and captures this row's company, so a recycled
			// view acts on the company it now shows. Example: tick A while the bar is GONE, and
			// selectList becomes [A] and showSelectBar runs. Tick B to get [A, B]. Untick B to get
			// [A], and the bar stays. Untick A to empty the list while the bar is VISIBLE, and
			// hideSelectBar runs.
			holderView.ivRadioCheck.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					company.setSelected(!company.isSelected());
					if (company.isSelected()
							&& !selectList.contains(company)) {
						selectList.add(company);
						if (deleteView.getVisibility() == View.GONE
								&& !selectList.isEmpty()) {
							showSelectBar();
						}
					} else if (!company.isSelected()
							&& selectList.contains(company)) {
						selectList.remove(company);
						if (deleteView.getVisibility() == View.VISIBLE
								&& selectList.isEmpty()) {
							hideSelectBar();
						}
					}
					// Redraws so the radio image picks up the new selected flag.
					notifyDataSetChanged();
				}
			});

			// Row taps open the details page whether or not cancel mode is on.
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext,
							MerchantDetailsActivity.class);
					intent.putExtra("company", company);
					mContext.startActivity(intent);
				}
			});
		}

		return convertView;
	}

	public List<Company> getSelectedCompany() {
		return selectList;
	}

	private class ZixunHolderView {
		ImageView ivCompanyPhoto;
		ImageView ivRadioCheck;
		TextView tvZixunTitle;
		TextView tvZixunDesc;
	}

	/**
	 * Unticks every picked company and empties selectList. It neither redraws nor moves deleteView
	 * itself.
	 */
	public void clearSelectedCompany() {
		for (Company company : selectList) {
			company.setSelected(false);
		}
		selectList.clear();
	}

	/**
	 * Slides deleteView down by 40 dp over 300 ms at a constant rate. At the end it sets the view
	 * GONE and clears the animation, so the fill-after offset stops applying.
	 */
	public void hideSelectBar() {

		TranslateAnimation animation = new TranslateAnimation(0, 0, 0,
				DimensionUtil.dip2px(mContext, 40));
		animation.setDuration(300);
		animation.setFillAfter(true);
		animation.setInterpolator(new LinearInterpolator());

		animation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				FavoriteAdapter.this.deleteView.setVisibility(View.GONE);
				FavoriteAdapter.this.deleteView.clearAnimation();
			}
		});
		deleteView.startAnimation(animation);
	}

	/**
	 * Mirror of hideSelectBar: the view starts 40 dp low and moves up to its place. Only when the
	 * animation ends is deleteView made VISIBLE, so until then its visibility still reads GONE.
	 */
	private void showSelectBar() {

		TranslateAnimation animation = new TranslateAnimation(0, 0,
				DimensionUtil.dip2px(mContext, 40), 0);
		animation.setDuration(300);
		animation.setFillAfter(true);
		animation.setInterpolator(new LinearInterpolator());

		animation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				FavoriteAdapter.this.deleteView.setVisibility(View.VISIBLE);
				FavoriteAdapter.this.deleteView.clearAnimation();
			}
		});
		deleteView.startAnimation(animation);
	}
}
