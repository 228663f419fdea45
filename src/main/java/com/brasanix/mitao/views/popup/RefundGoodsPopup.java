/*
 * Lists refund goods inside BasePopup with a select-all footer, and keeps the footer's check icon
 * in step with the per-item choices. setGoods copies items into the popup's own list, recomputes
 * the select-all state, and shows the footer only when there is more than one item. A footer tap
 * marks every item fully checked or fully unchecked. Each selection change reported by the adapter
 * reruns the recount. The complete button only notifies the listener.
 */
package com.brasanix.mitao.views.popup;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.brasanix.mitao.R;
import com.brasanix.mitao.adapter.shop.RefundGoodsAdapter;
import com.brasanix.mitao.entity.shop.RefundGoodsData;
import com.brasanix.mitao.utils.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

public class RefundGoodsPopup extends BasePopup {
    private TextView titleView;
    private LinearLayout contentLayout6;
    private View rootView;
    private Context context3;
    private TextView completeButton;
    private OnRefreshListener listener;
    private ListView goodsListView;
    private List<RefundGoodsData.result> goods;
    private RefundGoodsAdapter goodsAdapter;
    private View footerView;
    private boolean allChecked = false;
    private ImageView checkIcon;

    public RefundGoodsPopup(Context context) {
        super(context);
        // context3 must be set before initView(context), which passes it to the adapter; otherwise
        // the adapter would receive null.
        this.context3 = context;
        initView(context);
        setListeners();
    }

    /**
     * Select-all holds when the refund quantity of the checked items equals the total quantity.
     * For example, item A with num 2, checked, refund 2, and item B with num 1, unchecked, give 2
     * against 3, so it shows unchecked. An empty list gives 0 == 0 and shows checked. isCheck must
     * not be null, because equals is called on it.
     */
    private void initView() {
        int goodTotalNumb = 0;
        int checkedTotalNumb = 0;
        for (RefundGoodsData.result good : goods) {
            goodTotalNumb += good.getNum();
            if (good.getIsCheck().equals("1")) {
                checkedTotalNumb += good.getRefundNum();
            }
        }
        if (checkedTotalNumb == goodTotalNumb) {
            allChecked = true;
        } else {
            allChecked = false;
        }
        if (allChecked) {
            checkIcon.setImageDrawable(context3.getResources().getDrawable(R.drawable.icon_pay_checked));
        } else {
            checkIcon.setImageDrawable(context3.getResources().getDrawable(R.drawable.icon_pay_nochecked));
        }
    }

    private void initView(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        rootView = inflater.inflate(R.layout.layout_refund_good_pop, null);
        footerView = inflater.inflate(R.layout.layout_footerview, null);
        titleView = rootView.findViewById(R.id.tv_title);
        goodsListView = rootView.findViewById(R.id.lv_refund_good);
        contentLayout6 = rootView.findViewById(R.id.pop_content);
        completeButton = rootView.findViewById(R.id.tv_complete);
        setDismissOnTouchAnchor(contentLayout6);
        // The popup owns this list and only ever changes it in place, so it stays the same list
        // that was given to the adapter.
        goods = new ArrayList<>();
        goodsAdapter = new RefundGoodsAdapter(context3, goods);
        goodsListView.setAdapter(goodsAdapter);
        checkIcon = footerView.findViewById(R.id.iv_discount_check);
        footerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (allChecked) {
                    allChecked = false;
                } else {
                    allChecked = true;
                }
                applyAllChecked();
            }
        });
        goodsAdapter.setOnSelectionChangedListener(new RefundGoodsAdapter.OnSelectionChangedListener() {
            @Override
            public void onSelectionChanged() {
                RefundGoodsPopup.this.initView();
            }
        });
    }

    private void applyAllChecked() {
        if (allChecked) {
            checkIcon.setImageDrawable(context3.getResources().getDrawable(R.drawable.icon_pay_checked));
        } else {
            checkIcon.setImageDrawable(context3.getResources().getDrawable(R.drawable.icon_pay_nochecked));
        }

        // Checking sets each refundNum to the full num, so a later recount in initView() agrees
        // with the footer state.
        for (RefundGoodsData.result good : goods) {
            if (allChecked) {
                good.setIsCheck("1");
                good.setRefundNum(good.getNum());
            } else {
                good.setIsCheck("0");
                good.setRefundNum(0);
            }
        }
        goodsAdapter.notifyDataSetChanged();
    }

    private void setListeners() {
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

    public void setGoods(List<RefundGoodsData.result> list) {
        // list must not be null; its items are copied into the owned list and replace the previous
        // ones.
        goods.clear();
        goods.addAll(list);
        initView();
        goodsAdapter.notifyDataSetChanged();
        // The footer appears only for two or more items. The count checks stop addFooterView from
        // adding it twice and skip removing a footer that is not there.
        if (goods.size() > 1) {
            if (goodsListView.getFooterViewsCount() <= 0) {
                goodsListView.addFooterView(footerView);
            }
        } else {
            if (goodsListView.getFooterViewsCount() > 0) {
                goodsListView.removeFooterView(footerView);
            }
        }
    }

    public void setListener(OnRefreshListener listener) {
        this.listener = listener;
    }
}
