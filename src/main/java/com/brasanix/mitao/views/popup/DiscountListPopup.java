/*
 * Shows a divided recycler list of discounts inside BasePopup, with a valid-until line and a
 * complete button. Callers supply the adapter, a refresh listener, the goods list and the selected
 * good. Every animated dismiss, whether from the complete button or a tap above the panel, first
 * removes the selected good from that list. Because setGoodsList keeps the caller's list
 * reference, the caller sees the removal.
 */
package com.brasanix.mitao.views.popup;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brasanix.mitao.R;
import com.brasanix.mitao.entity.shop.OrderGoodBean;
import com.fensato.www.lib.util.common.DensityUtil;
import com.brasanix.mitao.utils.listener.OnRefreshListener;
import com.brasanix.mitao.views.DividerItemDecorationSelf;

import java.util.List;

public class DiscountListPopup extends BasePopup {
    private RelativeLayout backgroundLayout2;
    private LinearLayout contentLayout3;
    private RecyclerView.Adapter adapter;
    private TextView completeButton;
    private TextView title;
    private View rootView;
    private OnRefreshListener listener;
    private TextView dayText;
    private RecyclerView recyclerView;
    private List<OrderGoodBean> goodsList;
    private OrderGoodBean selectedGood;

    public DiscountListPopup(Context context) {
        super(context);
        initView(context);
        initView();
    }

    private void initView(Context context) {
        rootView = LayoutInflater.from(context).inflate(R.layout.pop_birthday_discount, null);
        title = rootView.findViewById(R.id.pop_title);
        dayText = rootView.findViewById(R.id.pop_day);
        recyclerView = rootView.findViewById(R.id.recycler_discount_list);
        backgroundLayout2 = rootView.findViewById(R.id.pop_background);
        contentLayout3 = rootView.findViewById(R.id.pop_content);
        completeButton = rootView.findViewById(R.id.tv_complete);
        LinearLayoutManager manager = new LinearLayoutManager(context);
        manager.setSmoothScrollbarEnabled(true);
        recyclerView.setLayoutManager(manager);
        DividerItemDecorationSelf decoration = new DividerItemDecorationSelf(context,0, DensityUtil.dp2px(context,1.0F), ContextCompat.getColor(context,R.color.btn_bg_gray));
        decoration.setDrawLastVertical(false);
        recyclerView.addItemDecoration(decoration);
        setDismissOnTouchAnchor(contentLayout3);
    }

    private void initView() {
        addContent(rootView);
        completeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener runs before the dismiss, so it still sees the selected good in the
                // list.
                if (listener != null) {
                    listener.onRefresh();
                }
                DiscountListPopup.this.dismissWithAnimation();
            }
        });
    }

    @Override
    public void dismissWithAnimation() {
        if (goodsList != null && goodsList.size() > 0) {
            if (selectedGood != null && goodsList.contains(selectedGood)) {
                goodsList.remove(selectedGood);
            }
        }
        super.dismissWithAnimation();
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        this.adapter = adapter;
        recyclerView.setAdapter(adapter);
    }

    public void setListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    public void setValidDate(String validDate) {
        // The date is appended as given after the fixed label 有效期至 (valid until); it is not parsed
        // or formatted.
        dayText.setText("有效期至"+validDate);
    }

    public void setGoodsList(List<OrderGoodBean> goodList) {
        // Stores the reference, not a copy; dismissWithAnimation edits this same list.
        this.goodsList = goodList;
    }

    public void setSelectedGood(OrderGoodBean selectedGood) {
        this.selectedGood = selectedGood;
    }
}
