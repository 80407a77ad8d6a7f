/*
 * Renders product cards into a list. Each row shows a seller logo loaded through xUtils, text
 * fields from the bean, a sold-amount line and an optional due badge. Rows are inflated once and
 * their views cached in a static holder kept in the tag. The logo width is fixed at inflation from
 * the screen width read in the constructor, so only content and visibility change when a row is
 * recycled.
 */
package com.caltedor.pinganmember.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.caltedor.pinganmember.R;
import com.caltedor.pinganmember.bean.IndexCardlistBean;
import com.caltedor.pinganmember.utils.ViewSizeHelper;

import java.util.ArrayList;

import org.xutils.image.ImageOptions;
import org.xutils.x;

public class ProductListAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<IndexCardlistBean> beans;
	private ImageOptions imageOptions;
	/**
	 * Screen width in pixels, read only at construction, so an existing adapter keeps the width it
	 * started with.
	 */
	private int screenWidth;
	
	public ProductListAdapter(Context context, ArrayList<IndexCardlistBean> beans) {
		this.context = context;
		this.beans = beans;
		this.imageOptions = new ImageOptions.Builder().setRadius(13)
				.setCrop(true).setLoadingDrawableId(R.drawable.img_addefault)
				.setFailureDrawableId(R.drawable.img_addefault).build();
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		screenWidth = metrics.widthPixels;
	}
	@Override
	public int getCount() {
		return beans.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ProductViewHolder holder = null;
		if (null==convertView) {
			convertView = View.inflate(context, R.layout.item_business_listview, null);
			holder = new ProductViewHolder();
			holder.logoView = (ImageView) convertView.findViewById(R.id.imageview1);
			holder.nameView = (TextView) convertView.findViewById(R.id.textview1);
			holder.contentView = (TextView) convertView.findViewById(R.id.textview2);
			holder.distanceView = (TextView) convertView.findViewById(R.id.textview3);
			holder.amountView = (TextView) convertView.findViewById(R.id.textview4);
			holder.refundView = (TextView) convertView.findViewById(R.id.textview5);
			holder.dueView = (TextView) convertView.findViewById(R.id.textview6);
			holder.continuedDayView = (TextView) convertView.findViewById(R.id.textview7);
			holder.storeView = (TextView) convertView.findViewById(R.id.textview8);
			holder.unitPriceView = (TextView) convertView.findViewById(R.id.textview9);
			
			// The logo width is 135/500 of the screen width in integer arithmetic, e.g. 1080 px
			// gives 145800/500 = 291 px. Only new rows are sized here; recycled rows keep theirs.
			ViewSizeHelper.getInstance(context).setWidth(holder.logoView, (screenWidth*135/500), 150, 93);
			
			convertView.setTag(holder);
		} else {
			holder = (ProductViewHolder) convertView.getTag();
		}
		
		IndexCardlistBean bean = beans.get(position);
		
		x.image().bind(holder.logoView, bean.getSellerLogoUrl(), imageOptions);
		
		holder.nameView.setText(bean.getProductName());
		holder.contentView.setText(bean.getProductCon());
		holder.distanceView.setText(bean.getDistance());
		
		// A null or non-numeric sold amount throws here.
		double am = Double.parseDouble(bean.getSaledAmt());
		String amount = "";
		// Zero hides the line. Above 10000 the value is shown in units of ten thousand, truncated,
		// so 25600 gives 已售2万元+. Exactly 10000 or less uses the raw text, e.g. 已售10000元.
		if(am==0){
			holder.amountView.setVisibility(View.GONE);
		}else{
			if(am>10000){
				amount += "已售"+(int)(am/10000)+"万元+";
			}else{
				amount += "已售"+bean.getSaledAmt()+"元";
			}
			holder.amountView.setVisibility(View.VISIBLE);
			holder.amountView.setText(amount);
		}
		
		holder.refundView.setText(bean.getFlagRefund());
		// Visibility is set in both branches because a recycled row may carry the state of an
		// earlier item.
		if (!TextUtils.isEmpty(bean.getDueSign())) {
			holder.dueView.setVisibility(View.VISIBLE);
			holder.dueView.setText(bean.getDueSign());
		}else {
			holder.dueView.setVisibility(View.GONE);
		}
		holder.continuedDayView.setText(bean.getProductContinuedDay());
		holder.storeView.setText(bean.getProbationStore());
		holder.unitPriceView.setText(bean.getProdUnitPrice());
		
		return convertView;
	}
	
	static class ProductViewHolder {
		private ImageView logoView;
		private TextView nameView,contentView,distanceView,amountView,
			refundView,dueView,continuedDayView,storeView,unitPriceView;
	}
	
}
