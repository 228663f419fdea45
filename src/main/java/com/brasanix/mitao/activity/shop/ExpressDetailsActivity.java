/*
 * Shows shipment tracking for one order. The order id arrives as the "orderId" intent extra and is
 * posted to the shipping endpoint. The reply fills a tracking list and a header with carrier,
 * tracking number, address, latest status and product image. onCreate sets the layout and title,
 * then calls initView to bind the views before initData, which builds the adapter over the shared
 * expressList and starts the request. The adapter and the success callback hold the same list
 * instance, so the callback refreshes the rows by changing that list in place.
 */
package com.brasanix.mitao.activity.shop;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fensato.www.base.JGActivityBase;
import com.fensato.www.http.ApiRequest;
import com.brasanix.mitao.R;
import com.brasanix.mitao.adapter.shop.ExpressDetailsAdapter;
import com.brasanix.mitao.entity.shop.ExpressData;

import java.util.ArrayList;
import java.util.List;

public class ExpressDetailsActivity extends JGActivityBase {
    private ImageView productImage;
    private TextView statusText;
    private TextView numText;
    private TextView addressText;
    private RecyclerView recyclerView;
    /**
     * Handed to the adapter once in initData. Later updates must clear and refill this same
     * instance, or the adapter would keep showing the old rows.
     */
    private List<ExpressData.ResultBean.ShippingInfoBean> expressList;
    private ExpressDetailsAdapter expressAdapter;
    private String orderId;
    private LinearLayout addressLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_expressdetails);
        showTitle("查看物流");
        addFinishBackButton();
        // Read once here. initData sends it in the request, so it must be set before initData
        // runs.
        orderId = getIntent().getStringExtra("orderId");
        initView();
        initData();
    }

    @Override
    protected void initView() {
        addressLayout = ((LinearLayout) findViewById(R.id.layout_expressdetails_address));
        productImage = ((ImageView) findViewById(R.id.iv_expressdetails_product));
        statusText = ((TextView) findViewById(R.id.tv_expressdetails_status));
        numText = ((TextView) findViewById(R.id.tv_expressdetails_num));
        addressText = ((TextView) findViewById(R.id.tv_expressdetails_address));
        recyclerView = ((RecyclerView) findViewById(R.id.recycler_expressdetails));
    }

    @Override
    protected void initData() {
        expressList = new ArrayList<>();
        expressAdapter = new ExpressDetailsAdapter(this, expressList);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setAdapter(expressAdapter);
        recyclerView.setNestedScrollingEnabled(false);
        loadExpressInfo();
    }

    public void loadExpressInfo() {
        // The base request class may still call onError or onException, which are not
        // overridden here.
        ApiRequest<ExpressData> request = new ApiRequest<ExpressData>("api/shipping/message", false, this, ExpressData.class) {
            @Override
            public void onSuccess(ExpressData expressData) {
                // A missing result or a null shipping list throws inside this block and is
                // swallowed, leaving the screen partly filled.
                try {
                    recyclerView.setVisibility(View.VISIBLE);
                    if (expressData != null) {
                        // Clearing first means a repeated load replaces the tracking trail instead
                        // of appending a second copy.
                        expressList.clear();
                        expressList.addAll(expressData.getResult().getShipping_info());
                        expressAdapter.notifyDataSetChanged();
                        ExpressData.ResultBean.OrderInfoBean orderInfo = expressData.getResult().getOrder_info();
                        // Runs after the list is refilled, because showOrderInfo reads the newest
                        // status from the list's first entry.
                        showOrderInfo(orderInfo);
                    }
                } catch (Exception e) {
                    // malformed responses are ignored
                }

            }

        };
        request.addParam("orderId", orderId);
        request.execute();
    }

    private void showOrderInfo(ExpressData.ResultBean.OrderInfoBean orderInfo) {
        addressLayout.setVisibility(View.VISIBLE);
        // Joined as carrier name, a colon, then tracking number; for example, carrier "A" and
        // number "123" display as "A:123".
        numText.setText(orderInfo.getShippingName() + ":" + orderInfo.getShippingNo());
        // The four address parts are concatenated with no separator between them.
        addressText.setText(orderInfo.getProvince() + orderInfo.getCity() + orderInfo.getDistrict() + orderInfo.getAddress());
        // The latest status is taken from index 0; with no shipping entries yet it stays empty.
        if (!expressList.isEmpty()) {
            statusText.setText(expressList.get(0).getContext());
        }
        // The same loading color is shown while the image loads and when it fails, and dontAnimate
        // skips Glide's crossfade.
        Glide.with(this).load(orderInfo.getProductImg()).dontAnimate().placeholder(R.color.colorloading).error(R.color.colorloading).into(productImage);
    }
}
