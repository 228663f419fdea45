/*
 * Adapts a list of TCChatEntity to rows of the live chat. getView reuses or inflates a row, finds
 * its TextView and sets the styled text that line builds from the entity. line picks a layout by
 * type. Type 0 colors only the sender name and colon. Type 3 colors the whole notice and puts a
 * heart image over a placeholder character. Every other type, 1 and 2 included, becomes a colored
 * "name text" notice. The list is stored by reference, so its owner must call notifyDataSetChanged
 * after changing it.
 */
package com.brasanix.mitao.tencent.linkmic;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brasanix.mitao.R;
import com.brasanix.mitao.tencent.drawable.WeakDrawableSpan;
import com.brasanix.mitao.tencent.model.TCChatEntity;

import java.util.List;

/**
 * The live room's chat list: a text ("name：text"), a member coming in or leaving, or a like, which
 * ends with a small heart.
 */
public class TCChatMsgListAdapter extends BaseAdapter {

    public static final int TEXT_TYPE = 0;
    public static final int MEMBER_ENTER = 1;
    public static final int MEMBER_EXIT = 2;
    public static final int PRAISE = 3;

    private final Context context;
    private final List<TCChatEntity> messages;

    public TCChatMsgListAdapter(Context context, List<TCChatEntity> messages) {
        this.context = context;
        this.messages = messages;
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public Object getItem(int position) {
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift when messages are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates only when no recycled row is given. A recycled row keeps its layout and only
        // gets new text.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_live_chat, parent, false);
        }
        TextView text = (TextView) convertView.findViewById(R.id.tv_live_chat_msg);
        text.setText(line(messages.get(position)));
        return convertView;
    }

    private CharSequence line(TCChatEntity entity) {
        SpannableStringBuilder line = new SpannableStringBuilder();
        // A null sender becomes "", so the line then starts with the separator alone, for example
        // "：hello".
        String name = entity.getSenderName() == null ? "" : entity.getSenderName();
        switch (entity.getType()) {
            case TEXT_TYPE:
                line.append(name).append("：");
                // The span covers 0 up to the length after the colon, so the name and "：" are
                // colored. Because of EXCLUSIVE_EXCLUSIVE, the message appended next stays
                // uncolored.
                line.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.color_live_chat_name)),
                        0, line.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                line.append(entity.getContext());
                break;
            case PRAISE:
                // For example, name "Ann" and context "liked" give "Ann liked " before the heart.
                // The trailing space keeps the image apart from the words.
                line.append(name).append(" ").append(entity.getContext()).append(" ");
                line.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.color_live_chat_notice)),
                        0, line.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                // start is the index where the placeholder goes, so the image span covers exactly
                // that one character.
                int start = line.length();
                line.append("♥");
                Drawable heart = ContextCompat.getDrawable(context, R.drawable.ic_liked);
                // The size in pixels for 16dp: density 2.0 gives 32 and density 3.0 gives 48. The
                // cast drops any fraction, and density 1.5 gives 24. The bounds then fix the
                // heart's drawn width and height.
                int size = (int) (text16(context));
                heart.setBounds(0, 0, size, size);
                line.setSpan(new WeakDrawableSpan(heart), start, line.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                break;
            default:
                // Types 1 and 2 and any unknown type land here. With no separator, the whole line,
                // for example "Ann joined", takes the notice color.
                line.append(name).append(" ").append(entity.getContext());
                line.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.color_live_chat_notice)),
                        0, line.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                break;
        }
        return line;
    }

    private static float text16(Context context) {
        // Converts 16dp to pixels by multiplying by the screen density.
        return 16 * context.getResources().getDisplayMetrics().density;
    }
}
