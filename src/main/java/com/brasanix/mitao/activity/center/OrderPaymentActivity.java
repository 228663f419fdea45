/*
 * Lets the user choose which of two payment sources is charged first by dragging rows: small
 * change (code "0") or member balance (code "1"). loadPaySequence reads the server's accountFirst
 * into firstAccount and builds the two rows with that source on top. When a drag ends, clearView
 * compares the top row's code with firstAccount and, if they differ, changeAccountFirst sends it.
 * Success stores the server's answer in firstAccount, while failure reorders the list back to
 * match firstAccount. payOrders is the list the adapter displays, so it is changed in place.
 */
package com.brasanix.mitao.activity.center;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.fensato.www.lib.util.common.Logger;
import com.fensato.www.base.JGActivityBase;
import com.fensato.www.http.ApiRequest;
import com.fensato.www.http.request.ErrorRequest;
import com.brasanix.mitao.R;
import com.brasanix.mitao.adapter.center.PaymentsOrderAdapter;
import com.brasanix.mitao.entity.ReturnData;
import com.brasanix.mitao.entity.center.PayOrderData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class OrderPaymentActivity extends JGActivityBase {

    private RecyclerView recyclerView;
    private PaymentsOrderAdapter adapter;
    private List<PayOrderData> payOrders = new ArrayList<>();
    private ItemTouchHelper itemTouchHelper;
    /**
     * Last accountFirst the server reported; null until loaded or when absent, and restoreOrder
     * treats null as "0".
     */
    private String firstAccount;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_order_payment);
        addFinishBackButton();
        showTitle("支付顺序");
        initView();
        initData();
    }

    @Override
    protected void initView() {
        recyclerView = (RecyclerView) findViewById(R.id.recycler_order_payment);
    }

    @Override
    protected void initData() {
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setSmoothScrollbarEnabled(true); //平滑滚动
        recyclerView.setLayoutManager(manager);
        adapter = new PaymentsOrderAdapter(this, payOrders);
        recyclerView.setAdapter(adapter);

        // Drag reordering is attached before any data arrives; the list stays empty until
        // loadPaySequence's callback fills it.
        itemTouchHelper = new ItemTouchHelper(new ItemMoveCallback());
        itemTouchHelper.attachToRecyclerView(recyclerView);

        loadPaySequence();
    }

    private void loadPaySequence() {
        ApiRequest<ReturnData> request = new ApiRequest<ReturnData>("", this, ReturnData.class) {
            @Override
            public void onSuccess(ReturnData result) {
                String resultStr = result.getResult();
                Logger.log("jg", resultStr);
                // If "accountFirst" is missing, firstAccount stays null and small change is listed
                // first.
                JSONObject jsonObject = (JSONObject) JSON.parse(resultStr);
                try {
                    firstAccount = jsonObject.getString("accountFirst");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Member balance goes on top only when accountFirst is exactly "1"; any other
                // value, null included, puts small change first.
                if ("1".equals(firstAccount)) {
                    PayOrderData order = new PayOrderData("0", "零钱支付");
                    PayOrderData order1 = new PayOrderData("1", "会员余额支付");
                    payOrders.add(order1);
                    payOrders.add(order);
                    adapter.notifyDataSetChanged();
                } else {
                    PayOrderData order = new PayOrderData("0", "零钱支付");
                    PayOrderData order1 = new PayOrderData("1", "会员余额支付");
                    payOrders.add(order);
                    payOrders.add(order1);
                    adapter.notifyDataSetChanged();
                }
            }

            // Load failures are ignored here, leaving the list empty.
            @Override
            public void onException(Exception e) {

            }

            @Override
            public void onRequestError(ErrorRequest errorRequest) {

            }
        };
        request.setRequestUrl("https://pay.shop.example/api/pay/sequence/info.json");
        request.execute();
    }

    /**
     * 修改支付顺序
     *
     * @param accountFirst(0:零钱,1:会员)
     */
    private void changeAccountFirst(String accountFirst) {
        ApiRequest<ReturnData> request = new ApiRequest<ReturnData>("", this, ReturnData.class) {
            @Override
            public void onSuccess(ReturnData result) {
                String resultStr = result.getResult();
                Logger.log("jg", resultStr);
                JSONObject jsonObject = (JSONObject) JSON.parse(resultStr);
                try {
                    // Overwrites firstAccount with the server's returned value, so the next drop
                    // compares against what the server holds.
                    firstAccount = jsonObject.getString("accountFirst");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onException(Exception e) {
                restoreOrder();
            }

            @Override
            public void onRequestError(ErrorRequest errorRequest) {
                restoreOrder();
            }
        };
        request.setRequestUrl("https://pay.shop.example/api/pay/sequence/change.json");
        request.addParam("accountFirst", accountFirst);
        request.execute();
    }

    /**
     * Puts the list back so its top matches firstAccount, counting null as "0", and shows a
     * failure toast. With two rows, reversing swaps them: firstAccount "0" and [1, 0] after a drag
     * gives [0, 1]. If the top already matches, only the toast shows.
     */
    private void restoreOrder() {
        String top = "1".equals(firstAccount) ? "1" : "0";
        if (!payOrders.isEmpty() && !top.equals(payOrders.get(0).getCode())) {
            Collections.reverse(payOrders);
            adapter.notifyDataSetChanged();
        }
        Toast.makeText(OrderPaymentActivity.this, "修改支付顺序失败", Toast.LENGTH_SHORT).show();
    }

    // --------------------------------------- Item 移动类 -------------------------------------- //
    class ItemMoveCallback extends ItemTouchHelper.Callback {

        // 拖动和滑动
        @Override
        public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
            vibrator.vibrate(50);
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();

            // This screen uses a LinearLayoutManager, so the vertical-only flags apply; swiping is
            // off in both branches, so ItemTouchHelper never calls onSwiped.
            if (layoutManager instanceof GridLayoutManager) {
                // 拖拽的标志
                int dragFlag = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
                int swipeFlag = 0;
                return makeMovementFlags(dragFlag, swipeFlag); // 设置拖动或者滑动的标志
            } else {
                // 拖拽的标志
                int dragFlag = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
                int swipeFlag = 0;
                return makeMovementFlags(dragFlag, swipeFlag); // 设置拖动或者滑动的标志
            }
        }

        // 拖动
        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
            // Moves the dragged item by adjacent swaps, keeping the other items in order. Going
            // from 0 to 1 swaps 0 and 1; going from 2 to 0 swaps 2 with 1, then 1 with 0.
            int fromPosition = viewHolder.getAdapterPosition();
            int toPosition = target.getAdapterPosition();

            if (fromPosition < toPosition) {
                for (int i = fromPosition; i < toPosition; i++) {
                    Collections.swap(payOrders, i, i + 1);
                }
            } else {
                for (int i = fromPosition; i > toPosition; i--) {
                    Collections.swap(payOrders, i, i - 1);
                }
            }
            adapter.notifyItemMoved(fromPosition, toPosition);
            return true;
        }

        // 滑动
        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {

        }

        //长按选中Item的时候开始调用
        @Override
        public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
            if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
                //选中时设置背景颜色
                viewHolder.itemView.setBackgroundColor(Color.LTGRAY);
            }
            super.onSelectedChanged(viewHolder, actionState);
        }

        //手指松开的时候还原原始颜色
        @Override
        public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            super.clearView(recyclerView, viewHolder);
            //还原背景颜色
            viewHolder.itemView.setBackgroundColor(getResources().getColor(R.color.white));
            Logger.log("order", payOrders.toString());
            // Runs when a drag ends and sends the new top row's code only if it differs from
            // firstAccount. With firstAccount null, even code "0" counts as different and is sent.
            String code = payOrders.get(0).getCode();
            if (!code.equals(firstAccount)) {
                changeAccountFirst(code);
            }
        }
    }
}
