/*
 * Builds a single settings row by inflating a fixed layout into itself and then configuring it
 * once from XML attributes. The constructor reads title, content, icon and three display flags
 * from the styled attributes, and updateViews pushes them onto the child views. The fields have no
 * setters and updateViews runs only from the constructor, so the row's appearance is fixed once
 * the view is created.
 */
package com.brasanix.mitao.tencent.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.brasanix.mitao.R;

/**
 * 单行控制视图：标题、图标、内容文字、底部分割线、右箭头及开关
 */
public class LinControllerView extends LinearLayout {
    private View rootView;
    private boolean showBottomLine;
    private boolean showArrow;
    private boolean showSwitch;
    private String title;
    private int iconResId;
    private String content;

    public LinControllerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Passing this as the parent attaches the inflated children to this LinearLayout and
        // returns this same view, so rootView lookups search the row's own children.
        this.rootView = LayoutInflater.from(context).inflate(R.layout.view_line_controller, this);

        // Values are read by index within the styleable, so reordering attributes in its
        // declaration changes which value lands in which field.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.TCLineView, 0, 0);
        try {
            this.title = ta.getString(0);
            this.content = ta.getString(1);
            this.showBottomLine = ta.getBoolean(2, false);
            this.showArrow = ta.getBoolean(3, false);
            this.showSwitch = ta.getBoolean(4, false);
            this.iconResId = ta.getResourceId(6, 0);
            updateViews();
        } finally {
            // Recycling in finally returns the typed array to the pool even if a lookup or
            // updateViews throws.
            ta.recycle();
        }
    }

    private void updateViews() {
        TextView nameView = rootView.findViewById(R.id.ctl_name);
        nameView.setText(title);

        ImageView imageView = rootView.findViewById(R.id.ctl_img);
        // A resource id of 0, the default when the icon attribute is absent, hides the image
        // entirely instead of leaving an empty slot.
        if (iconResId != 0) {
            imageView.setBackgroundResource(iconResId);
        } else {
            imageView.setVisibility(GONE);
        }

        TextView contentText = rootView.findViewById(R.id.ctl_content);
        contentText.setText(content);

        View bottomLineView = rootView.findViewById(R.id.ctl_bottomLine);
        bottomLineView.setVisibility(showBottomLine ? VISIBLE : GONE);

        ImageView rightArrowView = rootView.findViewById(R.id.ctl_rightArrow);
        rightArrowView.setVisibility(showArrow ? VISIBLE : GONE);

        LinearLayout textLayout = rootView.findViewById(R.id.ctl_contentText);
        // The content text block and the switch are mutually exclusive: showSwitch true hides the
        // text and shows the switch, false does the reverse.
        textLayout.setVisibility(showSwitch ? GONE : VISIBLE);

        Switch switchView = rootView.findViewById(R.id.ctl_btnSwitch);
        switchView.setVisibility(showSwitch ? VISIBLE : GONE);
    }
}
