/*
 * Shows a fixed birthday-discount details panel inside BasePopup and closes it with the exit
 * animation, either from the complete button or from a tap above the panel.
 */
package com.brasanix.mitao.views.popup;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brasanix.mitao.R;

public class BirthdayDiscountPopup extends BasePopup {
    private View rootView;
    private LinearLayout contentLayout2;
    private TextView completeButton;

    public BirthdayDiscountPopup(Context context) {
        super(context);
        // Order matters: initView(context) inflates the layout and finds the button, and
        // initView() needs both, so swapping them fails with a NullPointerException.
        initView(context);
        initView();
    }

    private void initView(Context context) {
        rootView = LayoutInflater.from(context).inflate(R.layout.pop_birthday_discount_details, null);
        contentLayout2 = rootView.findViewById(R.id.pop_content);
        completeButton = rootView.findViewById(R.id.tv_complete);
        LinearLayoutManager manager = new LinearLayoutManager(context);
        manager.setSmoothScrollbarEnabled(true);
        setDismissOnTouchAnchor(contentLayout2);
    }

    private void initView() {
        addContent(rootView);
        completeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissWithAnimation();
            }
        });
    }
}
