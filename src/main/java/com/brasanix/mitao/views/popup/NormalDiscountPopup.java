/*
 * Shows a titled recycler list inside BasePopup, with a complete button whose label can be
 * changed. It adds no divider by default, unlike the discount-list popup. Its complete button only
 * notifies the listener and does not dismiss, so the caller must close it. A tap above the content
 * still dismisses through BasePopup.
 */
package com.brasanix.mitao.views.popup;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brasanix.mitao.R;
import com.brasanix.mitao.utils.listener.OnRefreshListener;
import com.brasanix.mitao.views.DividerItemDecorationSelf;

public class NormalDiscountPopup extends BasePopup {

    private RelativeLayout backgroundLayout3;
    private LinearLayout contentLayout4;
    private TextView title;
    private RecyclerView.Adapter adapter;
    private TextView completeButton;
    private View rootView;
    private OnRefreshListener listener;
    private RecyclerView recyclerView;
    private Context context2;

    public NormalDiscountPopup(Context context) {
        super(context);
        this.context2 = context;
        initView(context);
        initView();
    }

    private void initView(Context context) {
        rootView = LayoutInflater.from(context).inflate(R.layout.pop_normal_discount, null);
        backgroundLayout3 = rootView.findViewById(R.id.pop_background);
        title = rootView.findViewById(R.id.pop_title);
        recyclerView = rootView.findViewById(R.id.recycler_discount_list);
        contentLayout4 = rootView.findViewById(R.id.pop_content);
        completeButton = rootView.findViewById(R.id.tv_complete);
        LinearLayoutManager manager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(manager);
        setDismissOnTouchAnchor(contentLayout4);
    }

    /**
     * Decorations accumulate: each call adds one more and leaves the earlier ones in place.
     */
    public void addItemDecoration(DividerItemDecorationSelf decor) {
        recyclerView.addItemDecoration(decor);
    }

    private void initView() {
        addContent(rootView);
        completeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onRefresh();
                }
            }
        });
    }

    /**
     * Replaces any previous adapter on the recycler view.
     */
    public void setAdapter(RecyclerView.Adapter adapter) {
        this.adapter = adapter;
        recyclerView.setAdapter(adapter);
    }

    public void setTitle(String title) {
        this.title.setText(title);
    }

    /**
     * height is in pixels and replaces the content panel's current height; width is forced back to
     * MATCH_PARENT.
     */
    public void setContentHeight(int height) {
        ViewGroup.LayoutParams layoutParams = contentLayout4.getLayoutParams();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = height;
        contentLayout4.setLayoutParams(layoutParams);
    }

    /**
     * Only the label changes; a click still just calls the refresh listener.
     */
    public void setCompleteText(String text) {
        completeButton.setText(text);
    }

    public void setListener(OnRefreshListener listener) {
        this.listener = listener;
    }
}
