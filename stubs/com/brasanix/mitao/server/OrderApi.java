package com.brasanix.mitao.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Orders and what hangs on them, over the goods, stock and coupons of ShopApi: the price of an
 * order before it is placed (coupons, freight), placing it, its states (10 unpaid, 20 paid and
 * waiting for shipping, 22 shipped, 30 received, 31 cancelled, 40-46 refund), the parcel's
 * tracking, refunds with their return parcel, and both address books (api/order/* for orders,
 * api/address/* for prizes). PayApi pays orders through {@link #markPaid}.
 *
 * <p>What the warehouse and the after-sales desk do stays with the test: {@link #ship} sends a
 * paid order, {@link #reviewRefund} and {@link #receiveReturn} settle a refund.
 */
public class OrderApi extends Area {

    private static final double FREE_SHIPPING_FROM = 99.0;
    private static final double FREIGHT = 10.0;
    private static final long PAY_WINDOW_MS = 30 * 60 * 1000L;

    private final Map<String, JSONObject> orders = new LinkedHashMap<>();
    private final Map<String, List<JSONObject>> addresses = new LinkedHashMap<>();
    private final Map<String, List<JSONObject>> rewardAddresses = new LinkedHashMap<>();
    private int nextOrder = 1;
    private int nextAddress = 1;
    private int nextRefund = 1;

    private ShopApi shop() {
        return server.area(ShopApi.class);
    }

    private synchronized void seedUsers() {
        if (!orders.isEmpty() || !addresses.isEmpty()) {
            return;
        }
        JSONObject users = shop().seed().getJSONObject("users");
        for (String user : users.keySet()) {
            JSONObject data = users.getJSONObject(user);
            for (Object a : listOf(data, "addresses")) {
                JSONObject address = new JSONObject(true);
                address.putAll((JSONObject) a);
                address.put("id", nextAddress++);
                addressesOf(user).add(address);
            }
            for (Object a : listOf(data, "rewardAddresses")) {
                JSONObject address = new JSONObject(true);
                address.putAll((JSONObject) a);
                address.put("id", String.valueOf(nextAddress++));
                rewardsOf(user).add(address);
            }
            for (Object o : listOf(data, "orders")) {
                JSONObject seeded = (JSONObject) o;
                List<JSONObject> items = new ArrayList<>();
                for (Object line : seeded.getJSONArray("lines")) {
                    JSONObject item = new JSONObject();
                    item.putAll((JSONObject) line);
                    item.put("code", "");
                    items.add(item);
                }
                JSONObject priced;
                try {
                    priced = price(user, items, "", null);
                } catch (MitaoServer.Refusal refusal) {
                    throw new IllegalStateException("seed order " + seeded.getString("orderId"), refusal);
                }
                JSONObject order = newOrder(seeded.getString("orderId"), user, priced, addressesOf(user).get(0), seeded.getString("payChannel"), "");
                order.put("status", seeded.getIntValue("status"));
                order.put("createTime", seeded.getString("createTime"));
                order.put("payTime", seeded.getString("payTime"));
                order.put("fhTime", seeded.getString("fhTime"));
                order.put("shippingName", seeded.getString("shippingName"));
                order.put("shippingNo", seeded.getString("shippingNo"));
                order.put("steps", seeded.getJSONArray("steps"));
                orders.put(order.getString("orderId"), order);
            }
        }
    }

    private static JSONArray listOf(JSONObject data, String key) {
        JSONArray list = data.getJSONArray(key);
        return list == null ? new JSONArray() : list;
    }

    @Override
    protected void register(Routes routes) {
        routes.on("api/order/getGoodsCouponsOrder.json", this::preview);
        routes.on("api/order/updCoupons.json", this::updateCoupons);
        routes.on("api/order/getCouponsById.json", this::lineCoupons);
        routes.on("api/order/summitNewOrder.json", this::submit);
        routes.on("api/order/getNotPayOrder.json", this::list);
        routes.on("api/order/getNewOrderDetail.json", this::detail);
        routes.on("api/order/updOrderPayMent.json", this::choosePayChannel);
        routes.on("api/order/updCancelOrder.json", this::cancel);
        routes.on("api/order/updOrederConfirmGoods.json", this::confirmReceipt);
        routes.on("api/order/delOreder.json", this::delete);
        routes.on("api/order/getOrderPaySuccess.json", this::paySummary);
        routes.on("api/shipping/message", this::tracking);
        routes.on("api/personal/queryCustomerServicePhone", call -> result(shop().seed().getString("customerServicePhone")));
        routes.on("api/sys/common/meetao_sales_refundordermore_query-action-new.json", this::refundable);
        routes.on("api/sys/common/meetao_dict_querytype-action-new.json", call -> result(shop().seed().getJSONArray("refundTypes")));
        routes.on("api/sys/common/meetao_dict_queryreason-action-new.json", call -> result(shop().seed().getJSONArray("refundReasons")));
        routes.on("api/sys/common/meetao_dict_courier-action.json", call -> result(shop().seed().getJSONArray("couriers")));
        routes.on("api/sys/common/meetao_sales_order_detail_querygoods-action-new.json", this::refundGoods);
        routes.on("api/shop/calculateRefundAmount.json", this::refundAmount);
        routes.on("api/shop/confirmApplyRefund.json", this::applyRefund);
        routes.on("api/shop/getRefundDetail.json", this::refundDetail);
        routes.on("api/sys/common/meetao_refund_order-updcancle-action.json", this::cancelRefund);
        routes.on("api/shop/addRefundInfo.json", this::returnParcel);
        routes.on("api/order/getRefundOrder.json", this::refundList);
        routes.on("api/order/getAddressByUser.json", this::addressList);
        routes.on("api/order/getDefaulAddressByUser.json", this::defaultAddress);
        routes.on("api/order/getAddressDetails.json", this::addressDetails);
        routes.on("api/order/addAddressOrder.json", this::addAddress);
        routes.on("api/order/updAddress.json", this::updateAddress);
        routes.on("api/order/delAddress.json", this::deleteAddress);
        routes.on("api/order/updDefaultAddress.json", this::setDefaultAddress);
        routes.on("api/address/queryAddressByUser", this::rewardAddressList);
        routes.on("api/address/addAddress", this::addRewardAddress);
        routes.on("api/address/updateDefaultAddress", this::setDefaultRewardAddress);
    }

    private String user(Call call) throws MitaoServer.Refusal {
        String user = requireUser(call);
        seedUsers();
        return user;
    }

    // ---- pricing ----

    /** The goods of an order request: [{goodsCode, num}] or {orderCouponsCode, goodsItem:[...]}. */
    private static List<JSONObject> items(String goodsInfo) throws MitaoServer.Refusal {
        Object parsed;
        try {
            parsed = JSON.parse(goodsInfo);
        } catch (RuntimeException e) {
            throw new MitaoServer.Refusal("1", "商品信息有误");
        }
        JSONArray array = parsed instanceof JSONObject ? ((JSONObject) parsed).getJSONArray("goodsItem") : (JSONArray) parsed;
        List<JSONObject> items = new ArrayList<>();
        if (array != null) {
            for (Object o : array) {
                JSONObject item = (JSONObject) o;
                if (!"0".equals(item.getString("goodsCode"))) {
                    items.add(item);
                }
            }
        }
        if (items.isEmpty()) {
            throw new MitaoServer.Refusal("1", "请选择商品");
        }
        return items;
    }

    /**
     * Prices the items for the user: each line's single-goods coupon (its "code", when it is one of
     * the user's coupons for that goods), then the order coupon (orderCoupon: its code, "" for
     * none, null for the best one), then the freight.
     */
    private JSONObject price(String user, List<JSONObject> items, String orderCoupon, String addressId) throws MitaoServer.Refusal {
        ShopApi shop = shop();
        List<JSONObject> lines = new ArrayList<>();
        List<JSONObject> singles = shop.usableCoupons(user, 2);
        List<String> usedSingles = new ArrayList<>();
        double goodsAmount = 0;
        double singleAmount = 0;
        for (JSONObject item : items) {
            JSONObject spec = shop.spec(item.getString("goodsCode"));
            if (spec == null) {
                throw new MitaoServer.Refusal("1", "商品不存在");
            }
            JSONObject product = shop.product(spec.getString("product"));
            int num = item.getIntValue("num");
            if (num <= 0) {
                throw new MitaoServer.Refusal("1", "请选择购买数量");
            }
            double total = spec.getDoubleValue("sellingPrice") * num;
            JSONObject line = new JSONObject(true);
            line.put("goodsCode", spec.getString("goodsCode"));
            line.put("virtualGoodsCode", product.getString("virtualGoodsCode"));
            line.put("goodsName", product.getString("goodsName"));
            line.put("imgUrl", product.getString("imgUrl"));
            line.put("specifications", spec.getString("specifications"));
            line.put("sellingPrice", spec.getDoubleValue("sellingPrice"));
            line.put("marketPrice", spec.getDoubleValue("marketPrice"));
            line.put("vipPrice", spec.getDoubleValue("vipPrice"));
            line.put("sellingPriceTotal", total);
            line.put("num", num);
            line.put("availableInventory", spec.getIntValue("stock"));
            line.put("storageId", spec.getString("storageId"));
            line.put("code", "");
            line.put("type", "0");
            line.put("discAmount", 0.0);
            String code = item.getString("code");
            for (JSONObject coupon : singles) {
                if (coupon.getString("code").equals(code) && !usedSingles.contains(code)
                        && ShopApi.covers(coupon, product.getString("virtualGoodsCode"))) {
                    double off = Math.min(total, coupon.getDoubleValue("money"));
                    line.put("code", code);
                    line.put("type", "2");
                    line.put("couponsName", coupon.getString("name"));
                    line.put("discAmount", off);
                    singleAmount += off;
                    usedSingles.add(code);
                }
            }
            goodsAmount += total;
            lines.add(line);
        }
        double base = goodsAmount - singleAmount;
        List<JSONObject> fullList = new ArrayList<>();
        JSONObject chosen = null;
        for (JSONObject coupon : shop.usableCoupons(user, 1)) {
            if (coupon.getDoubleValue("limitMoney") <= base) {
                JSONObject choice = new JSONObject(true);
                choice.put("code", coupon.getString("code"));
                choice.put("name", coupon.getString("name"));
                choice.put("money", coupon.getDoubleValue("money"));
                choice.put("limitMoney", coupon.getDoubleValue("limitMoney"));
                choice.put("selected", "1");
                fullList.add(choice);
                boolean wanted = orderCoupon == null
                        ? chosen == null || coupon.getDoubleValue("money") > chosen.getDoubleValue("money")
                        : orderCoupon.equals(coupon.getString("code"));
                if (wanted) {
                    chosen = choice;
                }
            }
        }
        double fullAmount = 0;
        if (chosen != null) {
            chosen.put("selected", "0");
            fullAmount = chosen.getDoubleValue("money");
        }
        double shipping = base - fullAmount >= FREE_SHIPPING_FROM ? 0 : FREIGHT;
        JSONObject result = new JSONObject(true);
        result.put("goodsList", lines);
        result.put("orderFullList", fullList);
        result.put("goodsAmount", PayApi.round(goodsAmount));
        result.put("singleAmount", PayApi.round(singleAmount));
        result.put("fullAmount", PayApi.round(fullAmount));
        result.put("vipAmount", 0.0);
        result.put("birthAmount", 0.0);
        result.put("shippingAmount", shipping);
        result.put("freightAmount", shipping);
        result.put("freeShippingAmount", FREE_SHIPPING_FROM);
        result.put("payAmount", PayApi.round(base - fullAmount + shipping));
        result.put("goodsFullStr", chosen == null ? "" : chosen.getString("code"));
        result.put("coupons", chosen == null ? "" : chosen.getString("code"));
        return result;
    }

    private Object preview(Call call) throws MitaoServer.Refusal {
        String user = user(call);
        return result(price(user, items(call.need("goodsInfo")), null, call.param("addressId")));
    }

    private Object updateCoupons(Call call) throws MitaoServer.Refusal {
        String user = user(call);
        String goodsInfo = call.need("goodsInfo");
        String orderCoupon = JSON.parseObject(goodsInfo).getString("orderCouponsCode");
        return result(price(user, items(goodsInfo), orderCoupon == null ? "" : orderCoupon, call.param("addressId")));
    }

    /** The user's single-goods coupons that fit one order line; the one the line uses is selected. */
    private Object lineCoupons(Call call) throws MitaoServer.Refusal {
        String user = user(call);
        JSONObject spec = shop().spec(call.need("goodsCode"));
        if (spec == null) {
            throw new MitaoServer.Refusal("1", "商品不存在");
        }
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject coupon : shop().usableCoupons(user, 2)) {
            if (ShopApi.covers(coupon, spec.getString("product"))) {
                JSONObject row = new JSONObject(true);
                row.put("code", coupon.getString("code"));
                row.put("name", coupon.getString("name"));
                row.put("money", coupon.getDoubleValue("money"));
                row.put("limitMoney", coupon.getDoubleValue("limitMoney"));
                row.put("selected", coupon.getString("code").equals(call.param("code")) ? "0" : "1");
                rows.add(row);
            }
        }
        return result(rows);
    }

    // ---- placing and keeping orders ----

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date());
    }

    private JSONObject newOrder(String orderId, String user, JSONObject priced, JSONObject address, String payChannel, String remark) {
        JSONObject order = new JSONObject(true);
        order.put("orderId", orderId);
        order.put("user", user);
        order.put("status", 10);
        order.put("orderType", "1");
        order.put("priced", priced);
        order.put("payChannel", payChannel);
        order.put("balancePaid", 0.0);
        order.put("remark", remark);
        order.put("consignee", address.getString("name"));
        order.put("mobile", address.getString("phone"));
        order.put("province", address.getString("province"));
        order.put("city", address.getString("city"));
        order.put("district", address.getString("district"));
        order.put("address", address.getString("address"));
        order.put("createTime", now());
        order.put("endTime", System.currentTimeMillis() + PAY_WINDOW_MS);
        return order;
    }

    private Object submit(Call call) throws MitaoServer.Refusal {
        String user = user(call);
        JSONObject address = address(user, call.param("addressId"));
        if (address == null) {
            throw new MitaoServer.Refusal("1", "请填写收货地址");
        }
        String goodsInfo = call.need("goodsInfo");
        List<JSONObject> items = items(goodsInfo);
        String orderCoupon = JSON.parseObject(goodsInfo).getString("orderCouponsCode");
        JSONObject priced = price(user, items, orderCoupon == null ? "" : orderCoupon, call.param("addressId"));
        String channel = PayApi.channel(call.need("payChannel"));
        double asked;
        try {
            asked = Double.parseDouble(call.need("payAmount"));
        } catch (NumberFormatException e) {
            throw new MitaoServer.Refusal("1", "订单金额有误");
        }
        if (Math.abs(asked - priced.getDoubleValue("payAmount")) > 0.005) {
            throw new MitaoServer.Refusal("1", "订单金额已变化，请重新确认");
        }
        ShopApi shop = shop();
        JSONObject order;
        synchronized (shop) {
            for (Object o : priced.getJSONArray("goodsList")) {
                JSONObject line = (JSONObject) o;
                JSONObject spec = shop.spec(line.getString("goodsCode"));
                if (shop.product(spec.getString("product")).getBooleanValue("offShelf")) {
                    throw new MitaoServer.Refusal("1", "存在已下架商品，无法下单");
                }
                if (spec.getIntValue("stock") < line.getIntValue("num")) {
                    throw new MitaoServer.Refusal("1", "库存不足");
                }
            }
            for (Object o : priced.getJSONArray("goodsList")) {
                JSONObject line = (JSONObject) o;
                shop.takeStock(line.getString("goodsCode"), line.getIntValue("num"));
                if ("2".equals(call.param("buyWay"))) {
                    shop.removeFromCart(user, line.getString("goodsCode"));
                }
                if (!line.getString("code").isEmpty()) {
                    shop.useCoupon(user, line.getString("code"), true);
                }
            }
            if (!priced.getString("coupons").isEmpty()) {
                shop.useCoupon(user, priced.getString("coupons"), true);
            }
        }
        synchronized (this) {
            String orderId = nextOrderId();
            order = newOrder(orderId, user, priced, address, channel, call.param("remark"));
            orders.put(orderId, order);
        }
        JSONObject created = new JSONObject();
        created.put("orderId", order.getString("orderId"));
        return result(created);
    }

    /** A new order id: "SO", today's date and a running number (under this area's lock). */
    private String nextOrderId() {
        return String.format(Locale.ROOT, "SO%s%04d", new SimpleDateFormat("yyyyMMdd", Locale.ROOT).format(new Date()), nextOrder++);
    }

    private synchronized JSONObject order(String user, String orderId) throws MitaoServer.Refusal {
        JSONObject order = orders.get(orderId);
        if (order == null || !order.getString("user").equals(user) || order.getBooleanValue("deleted")) {
            throw new MitaoServer.Refusal("1", "订单不存在");
        }
        expire(order);
        return order;
    }

    /** An unpaid order whose pay window has passed is cancelled, its goods back in stock. */
    private void expire(JSONObject order) {
        if (order.getIntValue("status") == 10 && System.currentTimeMillis() > order.getLongValue("endTime")) {
            close(order);
        }
    }

    private void close(JSONObject order) {
        order.put("status", 31);
        order.put("canlTime", now());
        for (Object o : order.getJSONObject("priced").getJSONArray("goodsList")) {
            JSONObject line = (JSONObject) o;
            shop().returnStock(line.getString("goodsCode"), line.getIntValue("num"));
            if (!line.getString("code").isEmpty()) {
                shop().useCoupon(order.getString("user"), line.getString("code"), false);
            }
        }
        if (!order.getJSONObject("priced").getString("coupons").isEmpty()) {
            shop().useCoupon(order.getString("user"), order.getJSONObject("priced").getString("coupons"), false);
        }
    }

    private static final String[][] STATUS_NAMES = {
            {"10", "待付款"}, {"20", "待发货"}, {"21", "配货中"}, {"22", "待收货"}, {"30", "已完成"},
            {"31", "已取消"}, {"32", "已拒绝"}, {"40", "退款申请中"}, {"41", "退款已拒绝"}, {"42", "退款待发货"},
            {"43", "退款处理中"}, {"45", "退款已取消"}, {"46", "退款成功"}};

    private static String statusName(int status) {
        for (String[] name : STATUS_NAMES) {
            if (name[0].equals(String.valueOf(status))) {
                return name[1];
            }
        }
        return "";
    }

    /** An order as OrderListData reads it. */
    private JSONObject row(JSONObject order) {
        JSONObject priced = order.getJSONObject("priced");
        JSONObject row = new JSONObject(true);
        for (String key : new String[]{"orderId", "orderType", "createTime", "payTime", "fhTime", "canlTime", "consignee", "mobile",
                "province", "city", "district", "address", "shippingName", "shippingNo", "endTime"}) {
            row.put(key, order.get(key));
        }
        int status = order.getIntValue("status");
        row.put("orderStatus", status);
        row.put("orderStatusName", statusName(status));
        row.put("payAmount", ShopApi.money(priced.getDoubleValue("payAmount")));
        row.put("payChannel", PayApi.channelName(order.getString("payChannel")));
        row.put("payPlanCode", "PP" + order.getString("orderId"));
        row.put("balanceAmount", order.getDoubleValue("balancePaid"));
        row.put("isPay", order.getDoubleValue("balancePaid") > 0 ? "0" : "1");
        row.put("isFefund", order.containsKey("refund") && order.getJSONObject("refund").getIntValue("status") == 46 ? "1" : "0");
        for (String key : new String[]{"goodsAmount", "shippingAmount", "vipAmount", "singleAmount", "fullAmount", "birthAmount"}) {
            row.put(key, priced.getDoubleValue(key));
        }
        List<JSONObject> goods = new ArrayList<>();
        int count = 0;
        for (Object o : priced.getJSONArray("goodsList")) {
            JSONObject line = (JSONObject) o;
            JSONObject item = new JSONObject(true);
            item.put("virtualGoodsCode", line.getString("virtualGoodsCode"));
            item.put("name", line.getString("goodsName"));
            item.put("imgProduct", line.getString("imgUrl"));
            item.put("remarkProduct", line.getString("specifications"));
            item.put("price", line.getDoubleValue("sellingPrice"));
            item.put("marketPrice", line.getDoubleValue("marketPrice"));
            item.put("num", line.getIntValue("num"));
            goods.add(item);
            count += line.getIntValue("num");
        }
        row.put("goodsList", goods);
        row.put("numTotal", count);
        return row;
    }

    /** orderStatus 0 unpaid, 1 paid and not yet received, 2 received, 3 all; newest first, 10 a page. */
    private synchronized Object list(Call call) throws MitaoServer.Refusal {
        String user = user(call);
        String which = call.need("orderStatus");
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject order : orders.values()) {
            if (!order.getString("user").equals(user) || order.getBooleanValue("deleted")) {
                continue;
            }
            expire(order);
            int status = order.getIntValue("status");
            boolean wanted = "3".equals(which)
                    || "0".equals(which) && status == 10
                    || "1".equals(which) && status >= 20 && status <= 22
                    || "2".equals(which) && status == 30;
            if (wanted) {
                rows.add(row(order));
            }
        }
        newestFirst(rows);
        return result(call.fixedPage(rows, 10));
    }

    /** Newest order first (creation times are "yyyy-MM-dd HH:mm:ss", so they sort as text). */
    private static void newestFirst(List<JSONObject> rows) {
        rows.sort((a, b) -> b.getString("createTime").compareTo(a.getString("createTime")));
    }

    private Object detail(Call call) throws MitaoServer.Refusal {
        JSONObject order = order(user(call), call.need("orderId"));
        List<JSONObject> rows = new ArrayList<>();
        synchronized (this) {
            rows.add(row(order));
        }
        return result(rows);
    }

    private synchronized Object choosePayChannel(Call call) throws MitaoServer.Refusal {
        JSONObject order = order(user(call), call.need("orderId"));
        if (order.getIntValue("status") != 10) {
            throw new MitaoServer.Refusal("1", "订单不是待付款状态");
        }
        order.put("payChannel", PayApi.channel(call.need("payChannel")));
        return result(true);
    }

    /** Cancels an unpaid order; a paid one that has not left the warehouse is refunded in full. */
    private synchronized Object cancel(Call call) throws MitaoServer.Refusal {
        JSONObject order = order(user(call), call.need("orderId"));
        int status = order.getIntValue("status");
        if (status == 10) {
            close(order);
        } else if (status == 20) {
            server.area(PayApi.class).refund(order.getString("user"), order.getJSONObject("priced").getDoubleValue("payAmount"));
            order.put("status", 46);
            for (Object o : order.getJSONObject("priced").getJSONArray("goodsList")) {
                JSONObject line = (JSONObject) o;
                shop().returnStock(line.getString("goodsCode"), line.getIntValue("num"));
            }
        } else {
            throw new MitaoServer.Refusal("1", "该订单不能取消");
        }
        return result(true);
    }

    private synchronized Object confirmReceipt(Call call) throws MitaoServer.Refusal {
        JSONObject order = order(user(call), call.need("orderId"));
        if (order.getIntValue("status") != 22) {
            throw new MitaoServer.Refusal("1", "订单尚未发货");
        }
        order.put("status", 30);
        return result(true);
    }

    private synchronized Object delete(Call call) throws MitaoServer.Refusal {
        JSONObject order = order(user(call), call.need("orderId"));
        int status = order.getIntValue("status");
        if (status != 31 && status != 32) {
            throw new MitaoServer.Refusal("1", "只能删除已取消的订单");
        }
        order.put("deleted", true);
        return result(true);
    }

    private Object paySummary(Call call) throws MitaoServer.Refusal {
        JSONObject order = order(user(call), call.need("orderId"));
        JSONObject priced = order.getJSONObject("priced");
        JSONObject row = new JSONObject(true);
        row.put("payChannel", PayApi.channelName(order.getString("payChannel")));
        row.put("amount", ShopApi.money(priced.getDoubleValue("singleAmount") + priced.getDoubleValue("fullAmount")));
        row.put("orderAmount", ShopApi.money(priced.getDoubleValue("payAmount")));
        List<JSONObject> rows = new ArrayList<>();
        rows.add(row);
        return result(rows);
    }

    private Object tracking(Call call) throws MitaoServer.Refusal {
        JSONObject order = order(user(call), call.need("orderId"));
        JSONObject info = new JSONObject(true);
        synchronized (this) {
            JSONObject orderInfo = new JSONObject(true);
            orderInfo.put("shippingName", order.getString("shippingName"));
            orderInfo.put("shippingNo", order.getString("shippingNo"));
            orderInfo.put("productImg", order.getJSONObject("priced").getJSONArray("goodsList").getJSONObject(0).getString("imgUrl"));
            for (String key : new String[]{"province", "city", "district", "address"}) {
                orderInfo.put(key, order.getString(key));
            }
            info.put("order_info", orderInfo);
            JSONArray steps = order.getJSONArray("steps");
            info.put("shipping_info", steps == null ? new JSONArray() : steps);
        }
        return result(info);
    }

    /** Called by PayApi once the order is paid in full: it waits for the warehouse. */
    synchronized void markPaid(String orderId, double balancePaid) {
        JSONObject order = orders.get(orderId);
        order.put("status", 20);
        order.put("payTime", now());
        order.put("balancePaid", balancePaid);
    }

    synchronized JSONObject payable(String user, String orderId) throws MitaoServer.Refusal {
        seedUsers();
        JSONObject order = order(user, orderId);
        if (order.getIntValue("status") != 10) {
            throw new MitaoServer.Refusal("1", "订单已支付或已关闭");
        }
        return order;
    }

    /** The user's orders paid (in part) from the balance, oldest first: orderId, amount, payTime. */
    public synchronized List<JSONObject> balancePaymentsOf(String user) {
        seedUsers();
        List<JSONObject> payments = new ArrayList<>();
        for (JSONObject order : orders.values()) {
            if (order.getString("user").equals(user) && order.getDoubleValue("balancePaid") > 0) {
                JSONObject payment = new JSONObject(true);
                payment.put("orderId", order.getString("orderId"));
                payment.put("amount", order.getDoubleValue("balancePaid"));
                payment.put("payTime", order.getString("payTime"));
                payments.add(payment);
            }
        }
        return payments;
    }

    // ---- what the warehouse and after-sales do (tests call these) ----

    /** The warehouse sends a paid order: courier, number and the first tracking step. */
    public synchronized void ship(String orderId, String courier, String number) {
        seedUsers();
        JSONObject order = orders.get(orderId);
        order.put("status", 22);
        order.put("fhTime", now());
        order.put("shippingName", courier);
        order.put("shippingNo", number);
        JSONArray steps = new JSONArray();
        JSONObject step = new JSONObject(true);
        step.put("time", now());
        step.put("context", "商家已发货，" + courier + "已揽收");
        step.put("desc", "已揽收");
        steps.add(step);
        order.put("steps", steps);
    }

    /** The after-sales desk agrees to a refund (a return first when goods go back) or refuses it. */
    public synchronized void reviewRefund(String orderId, boolean agree, String reason) {
        seedUsers();
        JSONObject order = orders.get(orderId);
        JSONObject refund = order.getJSONObject("refund");
        if (!agree) {
            setRefundStatus(order, 41);
            refund.put("refuseReason", reason);
        } else if ("1".equals(refund.getString("refundType"))) {
            setRefundStatus(order, 42);
        } else {
            settleRefund(order);
        }
    }

    /** The warehouse got the returned parcel: the money goes back. */
    public synchronized void receiveReturn(String orderId) {
        seedUsers();
        settleRefund(orders.get(orderId));
    }

    /**
     * Places an unpaid order for the user at the default address, paid later by payChannel, as
     * the order form does; returns its id.
     */
    public String placeUnpaid(String user, String goodsCode, int num, String payChannel) throws MitaoServer.Refusal {
        seedUsers();
        JSONObject item = new JSONObject();
        item.put("goodsCode", goodsCode);
        item.put("num", num);
        item.put("code", "");
        List<JSONObject> items = new ArrayList<>();
        items.add(item);
        JSONObject priced = price(user, items, "", null);
        shop().takeStock(goodsCode, num);
        synchronized (this) {
            JSONObject address = null;
            for (JSONObject candidate : addressesOf(user)) {
                if (candidate.getIntValue("defaultAddress") == 0) {
                    address = candidate;
                }
            }
            String orderId = nextOrderId();
            orders.put(orderId, newOrder(orderId, user, priced, address, PayApi.channel(payChannel), ""));
            return orderId;
        }
    }

    /** The user an order belongs to. */
    public synchronized String ownerOf(String orderId) {
        seedUsers();
        return orders.get(orderId).getString("user");
    }

    /** How many prize-delivery addresses the user keeps. */
    public synchronized int prizeAddressCount(String user) {
        seedUsers();
        return rewardsOf(user).size();
    }

    /** The name on the user's default order address, or null. */
    public synchronized String defaultAddressOf(String user) {
        seedUsers();
        for (JSONObject address : addressesOf(user)) {
            if (address.getIntValue("defaultAddress") == 0) {
                return address.getString("name");
            }
        }
        return null;
    }

    /** The current state of an order (what its page shows). */
    public synchronized int statusOf(String orderId) {
        seedUsers();
        return orders.get(orderId).getIntValue("status");
    }

    /** The newest order of a user, or null. */
    public synchronized String lastOrderOf(String user) {
        seedUsers();
        String last = null;
        for (JSONObject order : orders.values()) {
            if (order.getString("user").equals(user)) {
                last = order.getString("orderId");
            }
        }
        return last;
    }

    /** The goods (virtualGoodsCode) of the user's paid orders, neither cancelled nor refunded, latest payment first. */
    public synchronized List<String> paidGoodsOf(String user) {
        seedUsers();
        List<JSONObject> paid = new ArrayList<>();
        for (JSONObject order : orders.values()) {
            int status = order.getIntValue("status");
            if (order.getString("user").equals(user) && (status == 20 || status == 22 || status == 30)) {
                paid.add(order);
            }
        }
        paid.sort((a, b) -> b.getString("payTime").compareTo(a.getString("payTime")));
        List<String> goods = new ArrayList<>();
        for (JSONObject order : paid) {
            for (Object line : order.getJSONObject("priced").getJSONArray("goodsList")) {
                goods.add(((JSONObject) line).getString("virtualGoodsCode"));
            }
        }
        return goods;
    }

    private void setRefundStatus(JSONObject order, int status) {
        order.put("status", status);
        order.getJSONObject("refund").put("status", status);
    }

    private void settleRefund(JSONObject order) {
        JSONObject refund = order.getJSONObject("refund");
        server.area(PayApi.class).refund(order.getString("user"), refund.getDoubleValue("amount"));
        refund.put("refundTime", now());
        setRefundStatus(order, 46);
    }

    // ---- refunds ----

    private static boolean refundable(int status) {
        return status == 20 || status == 21 || status == 22 || status == 30 || status == 41 || status == 45;
    }

    private Object refundable(Call call) throws MitaoServer.Refusal {
        JSONObject order = order(user(call), call.need("orderId"));
        JSONObject row = new JSONObject(true);
        row.put("mobile", order.getString("mobile"));
        row.put("orderAmount", ShopApi.money(order.getJSONObject("priced").getDoubleValue("payAmount")));
        List<JSONObject> rows = new ArrayList<>();
        rows.add(row);
        return result(rows);
    }

    private Object refundGoods(Call call) throws MitaoServer.Refusal {
        JSONObject order = order(user(call), call.need("orderId"));
        List<JSONObject> rows = new ArrayList<>();
        for (Object o : order.getJSONObject("priced").getJSONArray("goodsList")) {
            JSONObject line = (JSONObject) o;
            JSONObject row = new JSONObject(true);
            row.put("productId", line.getString("goodsCode"));
            row.put("num", line.getIntValue("num"));
            row.put("price", line.getDoubleValue("sellingPrice"));
            row.put("imgProduct", line.getString("imgUrl"));
            row.put("goodsName", line.getString("goodsName"));
            row.put("remarkProduct", line.getString("specifications"));
            row.put("isCheck", "0");
            row.put("refundNum", line.getIntValue("num"));
            rows.add(row);
        }
        return result(rows);
    }

    /** What the chosen goods give back: all of them ("0") the whole payment, else their share of it. */
    private double refundOf(JSONObject order, String isAll, String goodsInfo) throws MitaoServer.Refusal {
        JSONObject priced = order.getJSONObject("priced");
        double paid = priced.getDoubleValue("payAmount");
        if ("0".equals(isAll) || "0".equals(goodsInfo)) {
            return paid;
        }
        double chosen = 0;
        for (JSONObject item : items(goodsInfo)) {
            boolean found = false;
            for (Object o : priced.getJSONArray("goodsList")) {
                JSONObject line = (JSONObject) o;
                if (line.getString("goodsCode").equals(item.getString("goodsCode"))) {
                    if (item.getIntValue("num") > line.getIntValue("num")) {
                        throw new MitaoServer.Refusal("1", "退款数量超过购买数量");
                    }
                    chosen += line.getDoubleValue("sellingPrice") * item.getIntValue("num");
                    found = true;
                }
            }
            if (!found) {
                throw new MitaoServer.Refusal("1", "订单中没有该商品");
            }
        }
        double goods = priced.getDoubleValue("goodsAmount");
        return PayApi.round(Math.min(paid, goods == 0 ? 0 : chosen * (paid - priced.getDoubleValue("shippingAmount")) / goods));
    }

    private Object refundAmount(Call call) throws MitaoServer.Refusal {
        JSONObject order = order(user(call), call.need("orderId"));
        JSONObject amount = new JSONObject();
        amount.put("amount", ShopApi.money(refundOf(order, call.param("isAll"), call.need("goodsInfo"))));
        return result(amount);
    }

    private String dictName(String dict, String value) {
        for (Object o : shop().seed().getJSONArray(dict)) {
            if (((JSONObject) o).getString("value").equals(value)) {
                return ((JSONObject) o).getString("name");
            }
        }
        return null;
    }

    private synchronized Object applyRefund(Call call) throws MitaoServer.Refusal {
        JSONObject order = order(user(call), call.need("orderId"));
        if (!refundable(order.getIntValue("status"))) {
            throw new MitaoServer.Refusal("1", "该订单不能申请退款");
        }
        String type = call.need("refundType");
        String reason = call.need("applyReason");
        if (dictName("refundTypes", type) == null || dictName("refundReasons", reason) == null) {
            throw new MitaoServer.Refusal("1", "请选择退款类型和原因");
        }
        String goodsInfo = call.need("goodsInfo");
        double amount = refundOf(order, call.param("isAll"), goodsInfo);
        JSONObject refund = new JSONObject(true);
        refund.put("refundOrderId", "RF" + (nextRefund++));
        refund.put("refundType", type);
        refund.put("applyReason", reason);
        refund.put("applyDesc", call.param("applyDesc"));
        refund.put("imgs", call.param("imgs"));
        refund.put("mobile", call.param("mobile"));
        refund.put("goodsInfo", goodsInfo);
        refund.put("amount", amount);
        refund.put("applyTime", now());
        refund.put("status", 40);
        order.put("refund", refund);
        order.put("status", 40);
        return result(true);
    }

    private Object refundDetail(Call call) throws MitaoServer.Refusal {
        JSONObject order = order(user(call), call.need("orderId"));
        synchronized (this) {
            JSONObject refund = order.getJSONObject("refund");
            if (refund == null) {
                throw new MitaoServer.Refusal("1", "该订单没有退款");
            }
            JSONObject row = new JSONObject(true);
            row.put("refundOrderId", refund.getString("refundOrderId"));
            row.put("refundStatus", refund.getIntValue("status"));
            row.put("refundStatusName", statusName(refund.getIntValue("status")));
            row.put("refundType", refund.getString("refundType"));
            row.put("refundTypeName", dictName("refundTypes", refund.getString("refundType")));
            row.put("applyReason", refund.getString("applyReason"));
            row.put("applyReasonName", dictName("refundReasons", refund.getString("applyReason")));
            row.put("applyTime", refund.getString("applyTime"));
            row.put("refundTime", refund.getString("refundTime"));
            row.put("refuseReason", refund.getString("refuseReason"));
            row.put("refundAmount", ShopApi.money(refund.getDoubleValue("amount")));
            row.put("realityRefundAmount", refund.getIntValue("status") == 46 ? refund.getDoubleValue("amount") : 0);
            row.put("day", "7天");
            row.put("userId", order.getString("user"));
            row.put("isFefund", "0");
            row.put("shippingName", refund.getString("shippingName") == null ? "" : refund.getString("shippingName"));
            row.put("shippingNo", refund.getString("shippingNo") == null ? "" : refund.getString("shippingNo"));
            row.put("shippingDesc", refund.getString("shippingDesc") == null ? "" : refund.getString("shippingDesc"));
            JSONObject payType = new JSONObject(true);
            String amount = ShopApi.money(refund.getDoubleValue("amount"));
            boolean wx = "4".equals(order.getString("payChannel")) || "1".equals(order.getString("payChannel"));
            boolean ali = "5".equals(order.getString("payChannel")) || "3".equals(order.getString("payChannel"));
            payType.put("wx", wx ? amount : "0.00");
            payType.put("ali", ali ? amount : "0.00");
            payType.put("appAccount", !wx && !ali ? amount : "0.00");
            payType.put("totalAccount", amount);
            payType.put("refundAmount", amount);
            payType.put("realityRefundAmount", row.get("realityRefundAmount"));
            payType.put("crmAccount", "0.00");
            row.put("payType", payType);
            List<Object> returnTo = new ArrayList<>();
            returnTo.add(shop().seed().getJSONObject("officialReturnAddress"));
            row.put("retOfficialAddress", returnTo);
            List<JSONObject> goods = new ArrayList<>();
            for (Object o : order.getJSONObject("priced").getJSONArray("goodsList")) {
                JSONObject line = (JSONObject) o;
                JSONObject item = new JSONObject(true);
                item.put("goodsName", line.getString("goodsName"));
                item.put("imgProduct", line.getString("imgUrl"));
                item.put("remarkProduct", line.getString("specifications"));
                item.put("num", line.getIntValue("num"));
                goods.add(item);
            }
            row.put("goodsDetail", goods);
            return result(row);
        }
    }

    private synchronized Object cancelRefund(Call call) throws MitaoServer.Refusal {
        JSONObject order = order(user(call), call.need("orderId"));
        JSONObject refund = order.getJSONObject("refund");
        if (refund == null || !refund.getString("refundOrderId").equals(call.need("refundOrderId"))) {
            throw new MitaoServer.Refusal("1", "退款单不存在");
        }
        if (refund.getIntValue("status") != 40 && refund.getIntValue("status") != 42) {
            throw new MitaoServer.Refusal("1", "退款已在处理，不能取消");
        }
        setRefundStatus(order, 45);
        return result(true);
    }

    private synchronized Object returnParcel(Call call) throws MitaoServer.Refusal {
        JSONObject order = order(user(call), call.need("orderId"));
        JSONObject refund = order.getJSONObject("refund");
        if (refund == null || !refund.getString("refundOrderId").equals(call.need("refundOrderId"))) {
            throw new MitaoServer.Refusal("1", "退款单不存在");
        }
        if (refund.getIntValue("status") != 42) {
            throw new MitaoServer.Refusal("1", "退款单不是待退货状态");
        }
        refund.put("shippingName", call.need("shippingName"));
        refund.put("shippingNo", call.need("shippingNo"));
        refund.put("shippingDesc", call.param("shippingDesc"));
        refund.put("shippingImgs", call.param("shippingImgs"));
        setRefundStatus(order, 43);
        return result(true);
    }

    /** Orders that have a refund, newest first. */
    private synchronized Object refundList(Call call) throws MitaoServer.Refusal {
        String user = user(call);
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject order : orders.values()) {
            if (order.getString("user").equals(user) && !order.getBooleanValue("deleted") && order.containsKey("refund")) {
                rows.add(row(order));
            }
        }
        newestFirst(rows);
        return result(call.fixedPage(rows, 10));
    }

    // ---- addresses of orders (api/order/*): defaultAddress 0 is the default one ----

    private List<JSONObject> addressesOf(String user) {
        return addresses.computeIfAbsent(user, u -> new ArrayList<>());
    }

    private List<JSONObject> rewardsOf(String user) {
        return rewardAddresses.computeIfAbsent(user, u -> new ArrayList<>());
    }

    private synchronized JSONObject address(String user, String id) {
        for (JSONObject address : addressesOf(user)) {
            if (String.valueOf(address.getIntValue("id")).equals(id)) {
                return address;
            }
        }
        return null;
    }

    private static void checkAddress(Call call) throws MitaoServer.Refusal {
        if (!call.has("name") || call.param("name").trim().isEmpty()) {
            throw new MitaoServer.Refusal("1", "请输入收件人信息");
        }
        if (!call.param("phone").matches("1\\d{10}")) {
            throw new MitaoServer.Refusal("1", "手机号格式不正确");
        }
        if (!call.has("province") || !call.has("address")) {
            throw new MitaoServer.Refusal("1", "请填写完整的收货地址");
        }
    }

    private void fill(JSONObject address, Call call) {
        for (String key : new String[]{"name", "phone", "province", "city", "district", "address"}) {
            address.put(key, call.param(key));
        }
    }

    private void makeDefault(String user, JSONObject chosen) {
        for (JSONObject address : addressesOf(user)) {
            address.put("defaultAddress", address == chosen ? 0 : 1);
        }
    }

    private synchronized Object addressList(Call call) throws MitaoServer.Refusal {
        return result(addressesOf(user(call)));
    }

    private synchronized Object defaultAddress(Call call) throws MitaoServer.Refusal {
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject address : addressesOf(user(call))) {
            if (address.getIntValue("defaultAddress") == 0) {
                rows.add(address);
            }
        }
        return result(rows);
    }

    private synchronized Object addressDetails(Call call) throws MitaoServer.Refusal {
        JSONObject address = address(user(call), call.need("id"));
        if (address == null) {
            throw new MitaoServer.Refusal("1", "地址不存在");
        }
        List<JSONObject> rows = new ArrayList<>();
        rows.add(address);
        return result(rows);
    }

    private synchronized Object addAddress(Call call) throws MitaoServer.Refusal {
        String user = user(call);
        checkAddress(call);
        JSONObject address = new JSONObject(true);
        address.put("id", nextAddress++);
        fill(address, call);
        address.put("defaultAddress", 1);
        addressesOf(user).add(address);
        if ("0".equals(call.param("defaultAddress")) || addressesOf(user).size() == 1) {
            makeDefault(user, address);
        }
        JSONObject created = new JSONObject();
        created.put("addressId", String.valueOf(address.getIntValue("id")));
        return result(created);
    }

    private synchronized Object updateAddress(Call call) throws MitaoServer.Refusal {
        String user = user(call);
        JSONObject address = address(user, call.need("id"));
        if (address == null) {
            throw new MitaoServer.Refusal("1", "地址不存在");
        }
        checkAddress(call);
        fill(address, call);
        if ("0".equals(call.param("defaultAddress"))) {
            makeDefault(user, address);
        }
        return result("true");
    }

    /** Deletes an address; when it was the default, the first one left becomes the default. */
    private synchronized Object deleteAddress(Call call) throws MitaoServer.Refusal {
        String user = user(call);
        JSONObject address = address(user, call.need("id"));
        if (address == null) {
            throw new MitaoServer.Refusal("1", "地址不存在");
        }
        addressesOf(user).remove(address);
        if (address.getIntValue("defaultAddress") == 0 && !addressesOf(user).isEmpty()) {
            makeDefault(user, addressesOf(user).get(0));
        }
        return result(true);
    }

    private synchronized Object setDefaultAddress(Call call) throws MitaoServer.Refusal {
        String user = user(call);
        JSONObject address = address(user, call.need("id"));
        if (address == null) {
            throw new MitaoServer.Refusal("1", "地址不存在");
        }
        makeDefault(user, address);
        return result("true");
    }

    // ---- addresses for prizes (api/address/*): defaultAddress "0" is the default one ----

    private synchronized Object rewardAddressList(Call call) throws MitaoServer.Refusal {
        return result(rewardsOf(user(call)));
    }

    private synchronized Object addRewardAddress(Call call) throws MitaoServer.Refusal {
        String user = user(call);
        checkAddress(call);
        JSONObject address = new JSONObject(true);
        address.put("id", String.valueOf(nextAddress++));
        address.put("consignee", call.param("name"));
        address.put("mobile", call.param("phone"));
        for (String key : new String[]{"province", "city", "district", "address"}) {
            address.put(key, call.param(key));
        }
        address.put("defaultAddress", rewardsOf(user).isEmpty() ? "0" : "1");
        rewardsOf(user).add(address);
        return result("true");
    }

    private synchronized Object setDefaultRewardAddress(Call call) throws MitaoServer.Refusal {
        String user = user(call);
        String id = call.need("id");
        boolean found = false;
        for (JSONObject address : rewardsOf(user)) {
            found |= address.getString("id").equals(id);
        }
        if (!found) {
            throw new MitaoServer.Refusal("1", "地址不存在");
        }
        for (JSONObject address : rewardsOf(user)) {
            address.put("defaultAddress", address.getString("id").equals(id) ? "0" : "1");
        }
        return result(true);
    }
}
