/*
 * Binds a list of shops to rows that each show a header (store name, manager, image, rating, buyer
 * count, distance), up to five card slots and a sixth "more" slot. getView inflates item_index_new
 * only when no view is recycled. It caches every child view in a ViewHolder and gathers the five
 * card slots' views into parallel lists, so they can be filled by index. When a shop has more than
 * two cards the row starts collapsed to two, and the sixth slot toggles the rest through
 * updateCardExpansion, whose state lives in the holder. Taps on the header and on each card slot
 * are passed to the ShopItemListener given to setListener.
 */
package com.caltedor.pinganmember.fragment;

import android.content.Context;
import android.graphics.Paint;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.RelativeSizeSpan;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caltedor.pinganmember.R;
import com.caltedor.pinganmember.bean.shopAndcard.CardlistBean;
import com.caltedor.pinganmember.bean.shopAndcard.IndexShopListBean;
import com.caltedor.pinganmember.utils.LogCat;
import com.caltedor.pinganmember.utils.ViewSizeHelper;

import java.util.ArrayList;
import java.util.List;

import org.xutils.image.ImageOptions;
import org.xutils.x;

public class ShopListAdapter extends BaseAdapter {
	/**
	 * Device width in pixels, read once in the constructor and used to size each shop image.
	 */
	private int  screenWidth;
	/**
	 * The constructor replaces this empty list with the caller's list itself, so later changes the
	 * caller makes to that list show up after notifyDataSetChanged.
	 */
	private List<IndexShopListBean> shops=new ArrayList<IndexShopListBean>();
	private Context context;
	/**
	 * Shared image options: corner radius 13, cropped, with img_addefault shown while loading and
	 * on failure.
	 */
	private ImageOptions imageOptions;
	/**
	 * Read when a click happens rather than at bind time, so setListener must be called before
	 * rows can be tapped.
	 */
	private ShopItemListener listener;
	

	public ShopListAdapter(Context context, List<IndexShopListBean> data) {
		super();
		this.context = context;
		this.shops = data;
		this.imageOptions=new ImageOptions.Builder().setRadius(13).setCrop(true).setLoadingDrawableId(R.drawable.img_addefault).setFailureDrawableId(R.drawable.img_addefault).build();
		DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
		screenWidth = displayMetrics.widthPixels;
	}
	
	
	
	/**
	 * Per-row cache of child views, stored as the row view's tag so a recycled row skips
	 * findViewById.
	 */
	private class ViewHolder {
		private RelativeLayout headerLayout;
		
		private TextView storeNameText;
		private TextView customerText;
		private ImageView shopImage;
		private TextView distanceText;
		private TextView buyerNumText;
		private RatingBar ratingBar;
		
		private LinearLayout cardLayoutOne;
		private LinearLayout cardLayoutTwo;
		private LinearLayout cardLayoutThree;
		private LinearLayout cardLayoutFour;
		private LinearLayout cardLayoutFive ;
		private LinearLayout cardLayoutSix ;
		private TextView nowPriceOne;
		private TextView pastPriceOne;
		private TextView pastPriceTwo;
		private TextView nowPriceTwo;
		private TextView pastPriceThree ;
		private TextView nowPriceThree ;
		private TextView pastPriceFour;
		private TextView nowPriceFour;
		private TextView pastPriceFive;
		private TextView nowPriceFive ;
		
		private TextView cardNameOne;
		private TextView cardNameTwo;
		private TextView cardNameThree;
		private TextView cardNameFour;
		private TextView cardNameFive;
		
		private TextView soldOne;
		private TextView soldTwo;
		private TextView soldThree;
		private TextView soldFour;
		private TextView soldFive;
		
		private TextView moreText;
		private ImageView moreIcon;
		
		/**
		 * Parallel lists indexed by card slot. cardLayouts has six entries, the sixth being the
		 * "more" row, and the other four have five, so index i refers to the same card in each.
		 */
		private List<LinearLayout> cardLayouts;
		private List<TextView> nowPrices;
		private List<TextView> pastPrices;
		private List<TextView> cardNames;
		private List<TextView> soldCounts;
		
		/**
		 * State read and flipped by updateCardExpansion; true means the extra cards are shown.
		 * getView forces it to true before its collapse call, so each rebind of a shop with three
		 * or more cards starts collapsed.
		 */
		private boolean expanded=true;
		
		public List<LinearLayout> getCardLayouts() {
			return cardLayouts;
		}

		public void setCardLayouts(List<LinearLayout> cardLayouts) {
			this.cardLayouts = cardLayouts;
		}

		public List<TextView> getNowPrices() {
			return nowPrices;
		}

		public void setNowPrices(List<TextView> nowPrices) {
			this.nowPrices = nowPrices;
		}

		public List<TextView> getPastPrices() {
			return pastPrices;
		}

		public void setPastPrices(List<TextView> pastPrices) {
			this.pastPrices = pastPrices;
		}

		public List<TextView> getCardNames() {
			return cardNames;
		}

		public void setCardNames(List<TextView> cardNames) {
			this.cardNames = cardNames;
		}

		public List<TextView> getSoldCounts() {
			return soldCounts;
		}

		public void setSoldCounts(List<TextView> soldCounts) {
			this.soldCounts = soldCounts;
		}
	}
	
	/**
	 * onHeaderClick receives the row position, the tapped view and the whole shop list;
	 * onCardClick receives the shop and the card whose slot was tapped.
	 */
	public interface ShopItemListener {
		void onHeaderClick(int position,View view,List<IndexShopListBean> sellerlistBeen);
		void onCardClick(View view,IndexShopListBean shopBean,CardlistBean cardBean);
	}
	
	public void setListener(ShopItemListener listener) {
		this.listener = listener;
	}

	@Override
	public int getCount() {
		return shops.size();
	}

	@Override
	public Object getItem(int position) {
		return shops.get(position);
	}

	@Override
	public long getItemId(final int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Views are looked up only on a fresh inflate; a recycled view brings its holder back
		// through its tag, which is why setTag must run before the view is returned.
		if (convertView == null) {
			holder = new ViewHolder();
			// Local lists filled in slot order and handed to the holder; their order must follow
			// the layout ids, slot one first.
			List<LinearLayout> cardLayouts=new ArrayList<LinearLayout>();
			List<TextView> nowPrices=new ArrayList<TextView>();
			List<TextView> pastPrices=new ArrayList<TextView>();
			List<TextView> cardNames=new ArrayList<TextView>();
			List<TextView> soldCounts=new ArrayList<TextView>();
			convertView = View.inflate(context, R.layout.item_index_new, null);
			//整个头部视图
			holder.headerLayout=(RelativeLayout) convertView.findViewById(R.id.item_header);
			//门店名称
			holder.storeNameText=(TextView) convertView.findViewById(R.id.textview1);
			//客户经理名称
			holder.customerText=(TextView) convertView.findViewById(R.id.textview2);
			//门店图标
			holder.shopImage=(ImageView) convertView.findViewById(R.id.imageview1);
			//距离
			holder.distanceText=(TextView) convertView.findViewById(R.id.textview3);
			//购买人数
			holder.buyerNumText =(TextView) convertView.findViewById(R.id.textview4);
			//星星评价
			holder.ratingBar=(RatingBar) convertView.findViewById(R.id.shop_ratingbar);
			//第一个会员卡view
			holder.cardLayoutOne=(LinearLayout) convertView.findViewById(R.id.layout_one);
			//第二个会员卡view
			holder.cardLayoutTwo =(LinearLayout) convertView.findViewById(R.id.layout_two);
			//第三个会员卡view
			holder.cardLayoutThree=(LinearLayout) convertView.findViewById(R.id.layout_three);
			//第四个会员卡view
			holder.cardLayoutFour=(LinearLayout) convertView.findViewById(R.id.layout_four);
			//第五个会员卡view
			holder.cardLayoutFive=(LinearLayout) convertView.findViewById(R.id.layout_five);
			//更多会员卡view
			holder.cardLayoutSix=(LinearLayout) convertView.findViewById(R.id.layout_six);
			cardLayouts.add(holder.cardLayoutOne);
			cardLayouts.add(holder.cardLayoutTwo);
			cardLayouts.add(holder.cardLayoutThree);
			cardLayouts.add(holder.cardLayoutFour);
			cardLayouts.add(holder.cardLayoutFive);
			cardLayouts.add(holder.cardLayoutSix);
			holder.setCardLayouts(cardLayouts);
			//第一个卡现价
			holder.nowPriceOne=(TextView) convertView.findViewById(R.id.one_price_now);
			//第二个卡现价
			holder.nowPriceTwo=(TextView) convertView.findViewById(R.id.two_price_now);
			//第三个卡现价
			holder.nowPriceThree=(TextView) convertView.findViewById(R.id.three_price_now);
			//第四个卡现价
			holder.nowPriceFour=(TextView) convertView.findViewById(R.id.four_price_now);
			//第五个卡现价
			holder.nowPriceFive=(TextView) convertView.findViewById(R.id.five_price_now);
			nowPrices.add(holder.nowPriceOne);
			nowPrices.add(holder.nowPriceTwo);
			nowPrices.add(holder.nowPriceThree);
			nowPrices.add(holder.nowPriceFour);
			nowPrices.add(holder.nowPriceFive);
			holder.setNowPrices(nowPrices);
			//第一个卡原价
			holder.pastPriceOne=(TextView) convertView.findViewById(R.id.one_price_past);
			//第二个卡原价
			holder.pastPriceTwo=(TextView) convertView.findViewById(R.id.two_price_past);
			//第三个卡原价
			holder.pastPriceThree=(TextView) convertView.findViewById(R.id.three_price_past);
			//第四个卡原价
			holder.pastPriceFour=(TextView) convertView.findViewById(R.id.four_price_past);
			//第五个卡原价
			holder.pastPriceFive=(TextView) convertView.findViewById(R.id.five_price_past);
			pastPrices.add(holder.pastPriceOne);
			pastPrices.add(holder.pastPriceTwo);
			pastPrices.add(holder.pastPriceThree);
			pastPrices.add(holder.pastPriceFour);
			pastPrices.add(holder.pastPriceFive);
			holder.setPastPrices(pastPrices);
			//第一个卡名称
			holder.cardNameOne=(TextView) convertView.findViewById(R.id.one_card_name);
			//第二个卡名称
			holder.cardNameTwo=(TextView) convertView.findViewById(R.id.two_card_name);
			//第三个卡名称
			holder.cardNameThree=(TextView) convertView.findViewById(R.id.three_card_name);
			//第四个卡名称
			holder.cardNameFour=(TextView) convertView.findViewById(R.id.four_card_name);
			//第五个卡名称
			holder.cardNameFive=(TextView) convertView.findViewById(R.id.five_card_name);
			cardNames.add(holder.cardNameOne);
			cardNames.add(holder.cardNameTwo);
			cardNames.add(holder.cardNameThree);
			cardNames.add(holder.cardNameFour);
			cardNames.add(holder.cardNameFive);
			holder.setCardNames(cardNames);
			//第一个卡已售数量
			holder.soldOne=(TextView) convertView.findViewById(R.id.one_selled);
			//第二个卡已售数量
			holder.soldTwo=(TextView) convertView.findViewById(R.id.two_selled);
			//第三个卡已售数量
			holder.soldThree=(TextView) convertView.findViewById(R.id.three_selled);
			//第四个卡已售数量
			holder.soldFour=(TextView) convertView.findViewById(R.id.four_selled);
			//第五个卡已售数量
			holder.soldFive=(TextView) convertView.findViewById(R.id.five_selled);
			soldCounts.add(holder.soldOne);
			soldCounts.add(holder.soldTwo);
			soldCounts.add(holder.soldThree);
			soldCounts.add(holder.soldFour);
			soldCounts.add(holder.soldFive);
			holder.setSoldCounts(soldCounts);
			//更多文字
			holder.moreText=(TextView) convertView.findViewById(R.id.tv_more);
			//更多三角
			holder.moreIcon=(ImageView) convertView.findViewById(R.id.iv_more);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final IndexShopListBean bean=shops.get(position);
		// Image width is 135/500 of the screen width in integer math, e.g. a 1080 px screen gives
		// 1080*135/500 = 291.
		int width = screenWidth * 135 / 500;
		ViewSizeHelper.getInstance(context).setWidth(holder.shopImage, width, 150, 93);
		
		holder.storeNameText.setText(shops.get(position).getStoreSign());
		holder.customerText.setText("("+shops.get(position).getSellerCustName()+")");
		x.image().bind(holder.shopImage, shops.get(position).getSellerImage1(), imageOptions);
		// The star value arrives as a string and is halved for the bar, so "8" becomes a rating of
		// 4.0; a string Float.parseFloat cannot read throws NumberFormatException here.
		holder.ratingBar.setRating(Float.parseFloat(shops.get(position).getSellerStarNum())/2);
		// The buyer count sits between a two-character prefix and a three-character suffix.
		String buyerNumStr="已有"+shops.get(position).getBuyerNum()+"人购买";
		SpannableStringBuilder builder = new SpannableStringBuilder(buyerNumStr);
        RelativeSizeSpan redSpan = new RelativeSizeSpan(1.4f);
        // The span runs from index 2 to length minus 3, which covers exactly the count: a count of
        // 12 gives a 7-character string and the span [2, 5), enlarging "12" by 1.4 times.
        builder.setSpan(redSpan, 2, buyerNumStr.length()-3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		holder.buyerNumText.setText(builder);
		holder.distanceText.setText(shops.get(position).getDistance());
		// The listener is replaced on every bind so it reports this row's position, even on a
		// recycled view.
		holder.headerLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				listener.onHeaderClick(position,v,shops);
			}
		});
		// Final copy of the holder so the anonymous click listener below can capture it.
		final ViewHolder holder2=holder;
		IndexShopListBean shopBean=shops.get(position);
		// With no cards the card-filling block below is skipped, so all six slots, including the
		// more row, are hidden here; otherwise a recycled view could keep the previous shop's
		// cards.
		if (shopBean.getCardlistBeen().size()==0) {
			LogCat.i("shopBean.getCardlistBeen().size() ==0", shopBean.getCardlistBeen().size());
			holder.cardLayoutOne.setVisibility(View.GONE);
			holder.cardLayoutTwo.setVisibility(View.GONE);
			holder.cardLayoutThree.setVisibility(View.GONE);
			holder.cardLayoutFour.setVisibility(View.GONE);
			holder.cardLayoutFive.setVisibility(View.GONE);
			holder.cardLayoutSix.setVisibility(View.GONE);
		}
		if (shopBean.getCardlistBeen().size()==1) {
			LogCat.i("shopBean.getCardlistBeen().size() ==0", shopBean.getCardlistBeen().size());
			holder.cardLayoutTwo.setVisibility(View.GONE);
			holder.cardLayoutThree.setVisibility(View.GONE);
			holder.cardLayoutFour.setVisibility(View.GONE);
			holder.cardLayoutFive.setVisibility(View.GONE);
			holder.cardLayoutSix.setVisibility(View.GONE);
		}
		if (shopBean.getCardlistBeen().size()==2) {
			holder.cardLayoutThree.setVisibility(View.GONE);
			holder.cardLayoutFour.setVisibility(View.GONE);
			holder.cardLayoutFive.setVisibility(View.GONE);
			holder.cardLayoutSix.setVisibility(View.GONE);
		}
		// Fills at most five slots. Each slot is made visible again, since an earlier bind may
		// have hidden it, and gets a listener bound to its own card.
		if (shopBean.getCardlistBeen()!=null&&shopBean.getCardlistBeen().size()!=0) {
			int i=0;
			for(i=0;i<shopBean.getCardlistBeen().size()&&i<5;i++){
				holder.getCardLayouts().get(i).setVisibility(View.VISIBLE);
				final CardlistBean cardBean=shopBean.getCardlistBeen().get(i);
				holder.getCardLayouts().get(i).setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						listener.onCardClick(v, bean, cardBean);
					}
				});
				holder.getNowPrices().get(i).setText("￥"+cardBean.getUnitProduct());
				holder.getPastPrices().get(i).setText("￥"+cardBean.getUnitPrice());
				// The original price is drawn struck through.
				holder.getPastPrices().get(i).getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); 
				holder.getCardNames().get(i).setText(cardBean.getProductName());
				holder.getSoldCounts().get(i).setText(cardBean.getCardNum());
			}
			// i continues from where the fill loop stopped, hiding each slot from the card count
			// (or 5) up to the sixth, so a shop with two cards hides slots three to six.
			for(;i<6;i++){
				holder.getCardLayouts().get(i).setVisibility(View.GONE);
			}
			// With three or more cards the row collapses at once. expanded is forced true so
			// updateCardExpansion flips it, hides slots from index 2 and sets the more text. The
			// sixth slot is then shown, and each tap on it toggles the state kept in
			// holder2.expanded.
			if (shopBean.getCardlistBeen().size()>2) {
				holder2.expanded=true;
				updateCardExpansion(holder2, bean, holder2.expanded);
				holder.cardLayoutSix.setVisibility(View.VISIBLE);
				holder.cardLayoutSix.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						updateCardExpansion(holder2, bean, holder2.expanded);
						
					}
				});
			}
		}
		return convertView;
	}
	
	/**
	 * The expanded argument is the current state, and the call flips it. True hides cards from
	 * index 2 up to the card count (at most five slots) and shows the "view more" text. False shows
	 * those cards again with the "collapse" text. The new state is stored back in the holder.
	 */
	private void updateCardExpansion(ViewHolder viewHolder,IndexShopListBean bean,boolean expanded){
		if (expanded) {
			// Same bound as the fill loop in getView: only slots that hold a card are hidden, and
			// never past the fifth.
			for (int i = 2; i < bean.getCardlistBeen().size() && i < 5; i++) {
				viewHolder.getCardLayouts().get(i).setVisibility(View.GONE);
			}
			viewHolder.moreText.setText("查看更多会员卡");
			viewHolder.moreIcon.setBackgroundResource(R.drawable.fooder_iv);
			// Stored so that the next tap on the more row takes the other branch.
			viewHolder.expanded=false;
		} else {
			// Only slots that hold a card come back, e.g. with four cards the slots at index 2 and
			// 3.
			for (int i = 2; i < bean.getCardlistBeen().size() && i < 5; i++) {
				viewHolder.getCardLayouts().get(i).setVisibility(View.VISIBLE);
			}
			viewHolder.moreText.setText("收起");
			viewHolder.moreIcon.setBackgroundResource(R.drawable.fooder_up_iv);
			viewHolder.expanded=true;
		}
	}
}
