package com.im.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.im.R;
import com.im.im.CustomMessage;
import com.im.im.Message2;
import com.im.im.MessageFactory;
import com.fensato.www.lib.util.common.LogUtil;
import com.fensato.www.lib.util.common.TimeUtil;
import com.brasanix.mitao.base.JGBaseApplication;
import com.brasanix.mitao.views.CircleImageView;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMElemType;
import com.tencent.imsdk.TIMFaceElem;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMTextElem;
import com.tencent.imsdk.TIMUserProfile;
import com.tencent.imsdk.ext.message.TIMConversationExt;
import com.tencent.imsdk.ext.message.TIMMessageExt;

import java.nio.charset.Charset;
import java.util.ArrayList;

/**
 * 会话列表的适配器
 */
public class ConversationAdapter extends BaseAdapter {

    /**
     * Rows of the conversation list: peer, summary of the last message, its time, unread badge and
     * sender avatar.
     */
    private Context context;
    private ArrayList<TIMConversation> conversations;

    class ConversationViewHolder{
        private CircleImageView avatar;
        private TextView nameView;
        private TextView dateView;
        private TextView messageView;
        private TextView countView;
    }

    public ConversationAdapter(Context context, ArrayList<TIMConversation> conversations) {
        this.context = context;
        this.conversations = conversations;
    }

    @Override
    public int getCount() {
        // A null list counts as empty; getItem and getView then assume a non-null list, since they
        // are only asked for positions below getCount.
        return conversations == null ? 0 : conversations.size();
    }

    @Override
    public Object getItem(int position) {
        return conversations.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids do not follow a conversation when the order
        // changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ConversationViewHolder holder;
        // A recycled row keeps its holder as tag, so the views are looked up only once per row.
        if (convertView == null) {
            holder = new ConversationViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.im_item_conversation, null);
            holder.avatar = (CircleImageView) convertView.findViewById(com.im.R.id.img_photo);
            holder.nameView = (TextView) convertView.findViewById(com.im.R.id.tv_name);
            holder.dateView = (TextView) convertView.findViewById(com.im.R.id.tv_date);
            holder.messageView = (TextView) convertView.findViewById(com.im.R.id.tv_msg);
            holder.countView = (TextView) convertView.findViewById(com.im.R.id.tv_count);
            convertView.setTag(holder);
        }else{
            holder = (ConversationViewHolder) convertView.getTag();
        }
        TIMConversationExt conExt = new TIMConversationExt(conversations.get(position));
        // The unread count is read here but used below only when the last message itself is
        // unread.
        long unReadNum = conExt.getUnreadMessageNum();
        // Only the newest message is fetched; summary, read state, time and avatar all come from
        // it.
        TIMMessage msg = (TIMMessage) conExt.getLastMsgs(1).get(0);

        holder.nameView.setText(conversations.get(position).getPeer());
        String str;
        // 根据消息类型，填充消息摘要
        for (int i = 0; i < msg.getElementCount(); ++i) {
            // Every element rewrites messageView, so in a multi-element message the last element
            // of a known type decides the summary. An unknown type leaves earlier text, which on a
            // recycled row can be another conversation's.
            TIMElem elem = msg.getElement(i);
            TIMElemType type = elem.getType();
            LogUtil.log("elem type: " + type.name());
            // Text and face elements share one builder; face data is decoded as UTF-8 and skipped
            // when null.
            if (type == TIMElemType.Text || type == TIMElemType.Face) {
                StringBuilder sb = new StringBuilder();
                switch (msg.getElement(i).getType()) {
                    case Text:
                        TIMTextElem text = (TIMTextElem) msg.getElement(i);
                        str = text.getText();
                        sb.append(str);
                        break;
                    case Face:
                        TIMFaceElem face = (TIMFaceElem) msg.getElement(i);
                        byte[] data = face.getData();
                        if (data != null) {
                            str = new String(data, Charset.forName("UTF-8"));
                            sb.append(str);
                        }
                        break;
                }
                holder.messageView.setText(sb.toString());
            } else if (type == TIMElemType.Image) {
                holder.messageView.setText(JGBaseApplication.getInstance().getString(R.string.summary_image));
            } else if (type == TIMElemType.Sound) {
                holder.messageView.setText(JGBaseApplication.getInstance().getString(R.string.summary_voice));
            } else if (type == TIMElemType.File) {
                holder.messageView.setText(JGBaseApplication.getInstance().getString(R.string.summary_file));
            } else if (type == TIMElemType.Video) {
                holder.messageView.setText(JGBaseApplication.getInstance().getString(R.string.summary_video));
            } else if (elem.getType() == TIMElemType.Custom) {
                // 自定义消息摘要
                String sum = buildSummary(msg);
                holder.messageView.setText(sum);
            } else if (type == TIMElemType.Location) {
                holder.messageView.setText("[]");
            }
        }

        // 消息已读
        if (new TIMMessageExt(msg).isRead()) {
            holder.countView.setVisibility(View.GONE);
        } else {
            // 未读消息
            // 返回会话未读消息数
            if (unReadNum >= 1) {
                holder.countView.setVisibility(View.VISIBLE);
                // The badge shows the plain number; for example, 3 unread gives "3", while 0 hides
                // the badge.
                holder.countView.setText("" + unReadNum);
            } else {
                holder.countView.setVisibility(View.GONE);
            }
        }
        TIMUserProfile senderProfile = msg.getSenderProfile();

        // 最后一条消息的时间
        holder.dateView.setText(TimeUtil.format(msg.timestamp()));

        // Without a sender profile the avatar is left untouched, so a recycled row keeps the image
        // it showed before.
        if (senderProfile != null) {

            Glide.with(context).load(
                    senderProfile.getFaceUrl()).asBitmap().placeholder(R.mipmap.ic_launcher).into(holder.avatar);
        }

        return convertView;
    }

    /**
     * Maps a custom message to a bracketed label. GOOD and GIFT get a label, while TYPING and
     * every other type give an empty string. Any exception is logged and also yields an empty
     * string, so a bad payload never breaks the row.
     */
    private String buildSummary(TIMMessage lastMessage) {
        // 自定义摘要转换
        try {
            Message2 msg = MessageFactory.create(lastMessage);
            if (msg == null || !(msg instanceof CustomMessage)) {
                return "";
            }
            CustomMessage.Type type = ((CustomMessage) msg).getType();
            switch (type) {
                case GOOD:
                    return "[链接]";
                case GIFT:
                    return "[礼物]";
                case TYPING:
                default:
                    return "";
            }
        } catch (Exception e) {
            Log.e("TAG", "parse json error");
        }
        return "";
    }
}
