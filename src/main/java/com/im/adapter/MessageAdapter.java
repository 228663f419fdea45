/*
 * Adapts the chat's message list to rows built from one layout: each row gets a view holder with
 * both left and right panels, and the message item itself fills the holder through bindView. The
 * right avatar comes from the saved user head image and the left one from the peer URL given at
 * construction, each falling back to a default drawable.
 */
package com.im.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.im.im.Message2;
import com.brasanix.mitao.R;
import com.brasanix.mitao.utils.helper.SharedPrefs;
import com.brasanix.mitao.views.CircleImageView;

import java.util.ArrayList;

/**
 * 消息列表的适配器
 */
public class MessageAdapter extends ArrayAdapter<Message2> {

    private int layoutId = R.layout.im_item_chat;
    /**
     * holder and itemView are overwritten on every getView call and hold only the row being built
     * at that moment.
     */
    private MessageViewHolder holder;
    private final String headUrl;
    private View itemView;

    public MessageAdapter(Context context, ArrayList<Message2> msgs, String headUrl) {
        super(context, R.layout.im_item_chat, msgs);
        this.headUrl = headUrl;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Rows are inflated once and their holder is cached in the view tag, so recycled views
        // reuse it without new lookups.
        if (convertView == null) {
            holder = new MessageViewHolder();
            itemView = LayoutInflater.from(getContext()).inflate(layoutId, null);
            holder.avatarLeft = (CircleImageView) itemView.findViewById(R.id.img_left);
            holder.avatarRight = (CircleImageView) itemView.findViewById(com.im.R.id.img_right);
            holder.leftMessage = (RelativeLayout) itemView.findViewById(R.id.leftMessage);
            holder.rightMessage = (RelativeLayout) itemView.findViewById(R.id.rightMessage);
            holder.leftPanel = (RelativeLayout) itemView.findViewById(R.id.leftPanel);
            holder.rightPanel = (RelativeLayout) itemView.findViewById(R.id.rightPanel);
            holder.sendingProgress = (ProgressBar) itemView.findViewById(R.id.sending);
            holder.sendError = (ImageView) itemView.findViewById(R.id.sendError);
            holder.senderName = (TextView) itemView.findViewById(R.id.sender);
            holder.rightDesc = (TextView) itemView.findViewById(R.id.rightDesc);
            holder.dateText = (TextView) itemView.findViewById(com.im.R.id.tv_date);
            itemView.setTag(holder);
        }else{
            itemView = convertView;
            holder = (MessageViewHolder) itemView.getTag();
        }

        // An empty saved URL sets the default drawable as background; otherwise Glide loads the
        // URL and shows the default on error.
        if (SharedPrefs.getString2(getContext(),"user_headimage").isEmpty()){
            holder.avatarRight.setBackgroundResource(R.drawable.icon_default_head);
        }else {
            Glide.with(getContext()).load(SharedPrefs.getString2(getContext(),"user_headimage"))
                    .error(R.drawable.icon_default_head)
                    .into(holder.avatarRight);
        }

        // A null or empty peer URL falls back to the default drawable the same way.
        if (headUrl == null || headUrl.equals("")) {
            holder.avatarLeft.setBackgroundResource(R.drawable.icon_default_head);
        }else{
            Glide.with(getContext()).load(headUrl)
                    .error(R.drawable.icon_default_head)
                    .into(holder.avatarLeft);
        }
        if (position < getCount()) {
            // Binding is delegated to the message at this position, which receives the holder and
            // the context.
            getItem(position).bindView(holder,getContext());
        }
        return itemView;
    }

    /**
     * Public fields let bindView in the message classes reach the row's widgets directly.
     */
    public class MessageViewHolder {

        public CircleImageView avatarLeft;
        public CircleImageView avatarRight;
        public RelativeLayout leftMessage;
        public RelativeLayout rightMessage;
        public RelativeLayout leftPanel;
        public RelativeLayout rightPanel;
        public TextView senderName;
        public TextView rightDesc;
        public TextView dateText;
        public ProgressBar sendingProgress;
        public ImageView sendError;
    }

}
