/*
 * Lists customer comments on a card. Each row shows a display name, the decrypted comment text,
 * its date, an optional merchant reply block and a grid of attached images. Comment and reply
 * bodies arrive hex-encoded; decryptContent decodes the hex to bytes, builds a String from those
 * bytes, and decrypts it with the AES helper held by the application object. That helper requires
 * the activity's application to be a MyApplication. A failed decryption is caught per field and
 * leaves that field blank, and each bind gives the row's grid a fresh ImageAdapter over its own
 * copy of the entry's image URLs.
 */
package com.caltedor.pinganmember.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caltedor.pinganmember.R;
import com.caltedor.pinganmember.app.MyApplication;
import com.caltedor.pinganmember.bean.GetCardDetailCommentBean;
import com.caltedor.pinganmember.utils.HexUtils;
import com.caltedor.pinganmember.view.CityGridView;

import java.util.ArrayList;
import java.util.List;

public class CommentDetailAdapter extends BaseAdapter {

    private Activity activity;
    private LayoutInflater inflater;
    private List<GetCardDetailCommentBean.ListEntity> items;
    /**
     * Holds only the adapter built by the latest bind; each row's grid keeps its own adapter.
     */
    private ImageAdapter imageAdapter;
    /**
     * Scratch list reused by every bind. It is copied before being handed to ImageAdapter, so
     * clearing it on the next bind does not change grids that were already filled.
     */
    private List<String> imageList = new ArrayList<>();

    public CommentDetailAdapter(Activity activity, List<GetCardDetailCommentBean.ListEntity> items) {
        this.activity = activity;
        this.items = items;
        this.inflater = LayoutInflater.from(activity);
    }

    /**
     * 解密处理
     *
     * @param content 需要解密的内容
     * @return 解密之后的明文
     */
    public String decryptContent(String content) {
        // A null content string throws here from toCharArray; the calls in getView catch that. The
        // decoded bytes become a String with the platform default charset before decryption.
        byte[] data = HexUtils.decodeHex(content.toCharArray());
        MyApplication myApplication = (MyApplication) activity.getApplication();
        String decryptContent = myApplication.getAes().decrypt(new String(data));
        return decryptContent;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        CommentDetailViewHolder viewHolder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_comment_detail, null);

            viewHolder = new CommentDetailViewHolder();
            viewHolder.customerNameView = (TextView) convertView.findViewById(R.id.businessHomePage_customerName);
            viewHolder.contentView = (TextView) convertView.findViewById(R.id.businessHomePage_content);
            viewHolder.timeView = (TextView) convertView.findViewById(R.id.businessHomePage_time);
            viewHolder.imageGrid = (CityGridView) convertView.findViewById(R.id.imageGrid);
            viewHolder.replyLabelView = (TextView) convertView.findViewById(R.id.textview1);
            viewHolder.replyDateView = (TextView) convertView.findViewById(R.id.textview2);
            viewHolder.replyContentView = (TextView) convertView.findViewById(R.id.textview3);
            viewHolder.replyLayout = (LinearLayout) convertView.findViewById(R.id.layout1);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (CommentDetailViewHolder) convertView.getTag();
        }
        // A nickname is shown only when the anonymity flag is "1" and the nickname is non-empty. A
        // flag of "0" or an empty nickname shows the anonymous label instead.
        if (!"0".equals(items.get(position).getIsAnonymous()) && !"".equals(items.get(position).getNikename())) {
            if ("1".equals(items.get(position).getIsAnonymous())) {
                viewHolder.customerNameView.setText(items.get(position).getNikename());
            } else if ("1".equals(items.get(position).getIsAnonymous()) && "".equals(items.get(position).getNikename())) {
                viewHolder.customerNameView.setText("匿名用户");
            }
        } else {
            viewHolder.customerNameView.setText("匿名用户");
        }
        // Any failure, such as bad hex, null input or an AES error, blanks the text so the row
        // does not show content left from a recycled row.
        try {
            viewHolder.contentView.setText(decryptContent(items.get(position).getContent_evaluation()));
        } catch (Exception e) {
            viewHolder.contentView.setText(null);
        }
        viewHolder.timeView.setText(items.get(position).getDat_evaluate());
        // A non-empty reply shows the reply block and an empty one removes it with GONE. A null
        // reply also shows the block: the decrypt call then throws, the exception is caught, and
        // the reply text is left empty.
        if (!"".equals(items.get(position).getContentReply())) {
            viewHolder.replyLayout.setVisibility(View.VISIBLE);
            viewHolder.replyLabelView.setText("商家回复：");
            viewHolder.replyDateView.setText(items.get(position).getReplyDate());

            try {
                viewHolder.replyContentView.setText(decryptContent(items.get(position).getContentReply()));
            } catch (Exception e) {
                viewHolder.replyContentView.setText("");
            }
        } else {
            viewHolder.replyLayout.setVisibility(View.GONE);
        }
        // The entry's image list must be non-null, because ArrayList.addAll throws on null.
        imageList.clear();
        imageList.addAll(items.get(position).getImageList());
        viewHolder.imageGrid.setVisibility(imageList.isEmpty() ? View.GONE : View.VISIBLE);
        // The grid is made non-focusable, non-clickable and disabled so it does not take focus or
        // clicks from the enclosing list row.
        viewHolder.imageGrid.setFocusable(false);
        viewHolder.imageGrid.setClickable(false);
        viewHolder.imageGrid.setPressed(false);
        viewHolder.imageGrid.setActivated(false);
        viewHolder.imageGrid.setEnabled(false);
        // The copy gives each row's grid a list that later binds cannot alter.
        imageAdapter = new ImageAdapter(activity, new ArrayList<>(imageList));
        viewHolder.imageGrid.setAdapter(imageAdapter);
        imageAdapter.notifyDataSetChanged();
        return convertView;
    }

    private class CommentDetailViewHolder {
        private TextView customerNameView;
        private TextView contentView;
        private TextView timeView;
        private CityGridView imageGrid;
        private TextView replyLabelView;
        private TextView replyDateView;
        private TextView replyContentView;
        private LinearLayout replyLayout;
    }
}
