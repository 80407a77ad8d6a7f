/*
 * Binds push message entries to item_msg_list rows. For each row it gets the title, time, content
 * and red marker views through the holder's cache. It then fills those views from the entry,
 * formatting the push time with DateFormatUtils.
 */
package com.caltedor.pinganmember.message;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.caltedor.pinganmember.R;
import com.caltedor.pinganmember.adapter2.BaseListAdapter;
import com.caltedor.pinganmember.adapter2.ViewHolder;
import com.caltedor.pinganmember.bean.message.MessageListBean;
import com.caltedor.pinganmember.utils.DateFormatUtils;

import java.util.List;

public class MessageListAdapter extends BaseListAdapter<MessageListBean.pushMsgList> {

	public MessageListAdapter(Context context, List<MessageListBean.pushMsgList> items) {
		super(context, items);
	}

	@Override
	public int getLayoutId() {
		return R.layout.item_msg_list;
	}

	@Override
	public void convert(ViewHolder viewHolder, MessageListBean.pushMsgList item, int position) {
		TextView msgTitle = viewHolder.findView(R.id.item_msg_title);
		TextView msgTime = viewHolder.findView(R.id.item_msg_time);
		TextView msgContent = viewHolder.findView(R.id.item_msg_content);
		View msgRedPoint = viewHolder.findView(R.id.item_msg_red);
		// A state of "0" hides the red marker but keeps its space. Any other state shows it. Both
		// branches are needed because rows are recycled and would otherwise keep the previous
		// entry's marker. A null state throws.
		if (item.getMsgState().equals("0"))
			msgRedPoint.setVisibility(View.INVISIBLE);
		else msgRedPoint.setVisibility(View.VISIBLE);
		msgTitle.setText(item.getTitle());
		msgTime.setText(DateFormatUtils.formatDateTime(item.getPushTime()));
		msgContent.setText(item.getAlert());
	}

}
