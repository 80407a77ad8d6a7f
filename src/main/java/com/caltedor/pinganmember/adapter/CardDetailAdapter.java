/*
 * Builds a card detail list whose first row shows the card itself and whose later rows show
 * content images. Entry 0 of the URL list is taken up by the card row, so the picture viewer gets
 * previewUrls, a copy without that entry. Because of this, image row positions are shifted down by
 * one when a picture is opened. The card row's views are kept in adapter fields rather than in a
 * holder, since only position 0 uses that layout.
 */
package com.caltedor.pinganmember.adapter;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caltedor.pinganmember.R;
import com.caltedor.pinganmember.activity.CommentPicActivity;
import com.caltedor.pinganmember.activity.cardinfo.HandleCardDetail2Activity;
import com.caltedor.pinganmember.bean.cardinfo.CardDetail2Bean;
import com.caltedor.pinganmember.view.InclineTextview;

import java.util.ArrayList;
import java.util.List;

import org.xutils.image.ImageOptions;
import org.xutils.x;

/**
 * 卡券详情的适配器
 */
public class CardDetailAdapter extends BaseAdapter {

    /**
     * These type values are matched by the literal case labels 0 and 1 in getView, so they must
     * stay 0 and 1.
     */
    private int viewTypeDiscount = 0;
    private int viewTypeImage = 1;
    /**
     * Two view types are used, and the count must be greater than any type getItemViewType
     * returns.
     */
    private int viewTypeCount = viewTypeImage + 1;
    private LayoutInflater inflater;
    private List<String> picUrls, previewUrls;
    private ImageOptions imageOptions;
    private boolean loadingFlag = false;

    private HandleCardDetail2Activity activity;

    private CardDetail2Bean.CardVoEntity cardInfo;    //卡券的数据

    //折扣券的控件
    private TextView businessNameView, paramView, infoView, dateView, protectView;
    private InclineTextview typeView;
    private RelativeLayout cardItemLayout;

    public CardDetailAdapter(final HandleCardDetail2Activity activity, CardDetail2Bean.CardVoEntity cardInfo,
                             List<String> contentImagesUrl) {
        this.activity = activity;
        this.cardInfo = cardInfo;
        // The caller's list is kept as is. previewUrls is a separate ArrayList, so removing its
        // first entry leaves picUrls intact.
        picUrls = contentImagesUrl;
        previewUrls = new ArrayList<>();
        previewUrls.addAll(picUrls);
        // The list must hold at least one entry, or remove(0) throws. For example, URLs [card, a,
        // b] leave previewUrls as [a, b].
        previewUrls.remove(0);

        inflater = LayoutInflater.from(activity);

        imageOptions = new ImageOptions.Builder().setRadius(8).setCrop(true).setLoadingDrawableId
                (R.drawable.banner_default).setFailureDrawableId(R.drawable.banner_default).build();
    }

    @Override
    public int getCount() {
        return picUrls.size();
    }

    @Override
    public Object getItem(int position) {
        return picUrls.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // One type is reported for an empty list, since a list view needs at least one.
        return picUrls.size() == 0 ? 1 : viewTypeCount;
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 is the card row; every other position is an image row.
        return position == 0 ? viewTypeDiscount : viewTypeImage;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        int type = getItemViewType(position);
        CardImageHolder holder = null;

        // A recycled card row needs no lookup because the fields already point at its views. Only
        // image rows carry a holder in their tag.
        if (view == null) {
            switch (type) {
                case 0:
                    view = inflater.inflate(R.layout.cardbag_discount, null);
                    businessNameView = (TextView) view.findViewById(R.id.cardBag_businessName_discount);

                    typeView = (InclineTextview) view.findViewById(R.id.cardBag_cardType);
                    cardItemLayout = (RelativeLayout) view.findViewById(R.id.cardBag_item_discount);
                    cardItemLayout.setClickable(true);
                    dateView = (TextView) view.findViewById(R.id.cardBag_date_discount);
                    paramView = (TextView) view.findViewById(R.id.cardBag_mmc_discount);
                    infoView = (TextView) view.findViewById(R.id.cardBag_info_discount);
                    protectView = (TextView) view.findViewById(R.id.cardBag_protect);
                    break;
                case 1:
                    view = inflater.inflate(R.layout.card_detail_vf_image, null);
                    holder = new CardImageHolder();
                    holder.image = (ImageView) view.findViewById(R.id.viewFlow_pic);
                    view.setTag(holder);
            }
        } else {
            switch (type) {
                case 1:
                    holder = (CardImageHolder) view.getTag();
                    break;
            }
        }

        switch (type) {
            case 0:
                businessNameView.setText(cardInfo.getProductName());
                typeView.setText(cardInfo.getProductType());
                // Flags "0" to "3" pick the card background. Any other value keeps the layout's
                // own background.
                if (cardInfo.getFlagProductType().equals("0")) {
                    cardItemLayout.setBackgroundResource(R.drawable.bg_cardb_discount);
                } else if (cardInfo.getFlagProductType().equals("1")) {
                    cardItemLayout.setBackgroundResource(R.drawable.bg_cardb_time);
                } else if (cardInfo.getFlagProductType().equals("2")) {
                    cardItemLayout.setBackgroundResource(R.drawable.shape_card_angle_purple);
                } else if (cardInfo.getFlagProductType().equals("3")) {
                    cardItemLayout.setBackgroundResource(R.drawable.bg_cardb_present);
                }

                // The card row sends position 0, which is the first real image in previewUrls. The
                // tap does nothing when there are no images.
                cardItemLayout.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        if (previewUrls.size() != 0)
                        {
                            Intent intent = new Intent(activity, CommentPicActivity.class).putExtra("position", position).putStringArrayListExtra("picUrl", (ArrayList<String>) previewUrls);
                            activity.startActivity(intent);
                        }
                    }
                });

                paramView.setText(cardInfo.getProductParam());
                // Product type "2" leaves out the due sign and puts a double tab between the
                // refund flag and the store amount. Other types join the refund flag, due sign and
                // store amount with single tabs.
                if ("2".equals(cardInfo.getFlagProductType())) {
                    infoView.setText(cardInfo.getFlagRefund() + "\t\t" + cardInfo.getProbationStore());
                } else {
                    infoView.setText(cardInfo.getFlagRefund() + "\t" + cardInfo.getDueSign() + "\t" + cardInfo.getProbationStore());
                }
                dateView.setText("有效期：" + cardInfo.getContinuedDay());

                protectView.setText("平安银行全程保障资金安全");
                break;
            case 1:
                x.image().bind(holder.image, picUrls.get(position), imageOptions);
                holder.image.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        // Subtracting one maps the row back into previewUrls. For example, row 2
                        // opens previewUrls index 1, which is picUrls index 2.
                        Intent intent = new Intent(activity, CommentPicActivity.class).putExtra("position", position - 1).putStringArrayListExtra("picUrl", (ArrayList<String>) previewUrls);
                        activity.startActivity(intent);
                    }
                });
                break;
            default:
                break;
        }
        return view;
    }

    private class CardImageHolder {
        private ImageView image;
    }
}
