package com.brasanix.mitao.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The shop (seed/shop.json): categories, banners, goods with their specs and stock, the cart of
 * each user, coupon batches and the coupons users received, search, the store's picks and the
 * diaries about goods. OrderApi and PayApi work on the same goods, stock and coupons through the
 * methods under "shared with the order and pay areas".
 */
public class ShopApi extends Area {

    private JSONObject seed;
    private final Map<String, JSONObject> products = new LinkedHashMap<>();
    /** Spec goodsCode to its spec record (sellingPrice, stock, ...), with "product" naming its product. */
    private final Map<String, JSONObject> specs = new LinkedHashMap<>();
    private final Map<String, JSONObject> batches = new LinkedHashMap<>();
    /** User to their cart lines (goodsCode, num, check), in the order they were added. */
    private final Map<String, List<JSONObject>> carts = new LinkedHashMap<>();
    /** User to the coupons they received: code, batchCode, used. */
    private final Map<String, List<JSONObject>> coupons = new LinkedHashMap<>();
    private final Map<String, Integer> storeVisits = new LinkedHashMap<>();
    private int nextCoupon = 1;

    @Override
    protected void load() {
        seed = server.seed("shop.json");
        for (Object o : seed.getJSONArray("goods")) {
            JSONObject product = (JSONObject) o;
            products.put(product.getString("virtualGoodsCode"), product);
            for (Object s : product.getJSONArray("specs")) {
                JSONObject spec = (JSONObject) s;
                spec.put("product", product.getString("virtualGoodsCode"));
                specs.put(spec.getString("goodsCode"), spec);
            }
        }
        for (Object o : seed.getJSONArray("couponBatches")) {
            batches.put(((JSONObject) o).getString("batchCode"), (JSONObject) o);
        }
        JSONObject users = seed.getJSONObject("users");
        for (String user : users.keySet()) {
            JSONArray received = users.getJSONObject(user).getJSONArray("coupons");
            if (received != null) {
                for (Object batch : received) {
                    receive(user, (String) batch);
                }
            }
        }
    }

    @Override
    protected void register(Routes routes) {
        routes.on("api/sys/common/meetao_meetao_banner-querygoods-sort-action-new.json", this::banners);
        routes.on("api/sys/common/query_meetao_goods_cat-action.json", call -> result(seed.getJSONArray("categories")));
        routes.on("api/sys/common/query_meetao_goods_virtual-action.json", this::goodsPage);
        routes.on("api/sys/common/query_meetao_goods_virtual-bycat-action.json", this::goodsByCategory);
        routes.on("api/goods/queryGoodsCouponsByCodes", this::goodsByCode);
        routes.on("api/goods/randomRecommendGoods", this::recommend);
        routes.on("api/goods/queryGoodsSku", this::skus);
        routes.on("api/goods/treegetGoodsCart.json", this::cartCount);
        routes.on("api/cart/insertCartGoods", this::addToCart);
        routes.on("api/cart/queryCartGoods", this::cart);
        routes.on("api/cart/updateCartGoodsCheck", this::checkCartLine);
        routes.on("api/cart/updateCartGoodsNum", this::countCartLine);
        routes.on("api/cart/deleteCartGoods", this::deleteCartLine);
        routes.on("api/goods/queryShopCoupons", this::shopCoupons);
        routes.on("api/goods/getShopCoupons", this::receiveCoupon);
        routes.on("api/goods/queryUserGetCoupons", this::myCoupons);
        routes.on("api/sys/common/query_meetao_search_keywords_wzh", this::hotWords);
        routes.on("api/main/search/searchResources", this::search);
        routes.on("api/goods/queryGoodsDiary", this::goodsDiaries);
        routes.on("api/shop/queryActivity/tm", call -> result(seed.getJSONArray("storeActivities")));
        routes.on("api/tree/recordUserTreeAmount", this::recordStoreVisit);
    }

    // ---- goods ----

    private Object banners(Call call) {
        List<Object> shown = new ArrayList<>();
        for (Object o : seed.getJSONArray("banners")) {
            if (!call.has("bannerCode") || call.param("bannerCode").equals(((JSONObject) o).getString("bannerCode"))) {
                shown.add(o);
            }
        }
        return result(shown);
    }

    /** A product as the goods lists show it: its lowest prices and first picture. */
    private synchronized JSONObject goodsRow(JSONObject product) {
        JSONObject row = new JSONObject(true);
        row.put("virtualGoodsCode", product.getString("virtualGoodsCode"));
        row.put("goodsName", product.getString("goodsName"));
        row.put("imgUrl", product.getString("imgUrl"));
        row.put("images", product.getString("imgUrl"));
        row.put("isHot", product.getString("isHot"));
        double selling = Double.MAX_VALUE;
        double market = Double.MAX_VALUE;
        double vip = Double.MAX_VALUE;
        for (Object s : product.getJSONArray("specs")) {
            JSONObject spec = (JSONObject) s;
            selling = Math.min(selling, spec.getDoubleValue("sellingPrice"));
            market = Math.min(market, spec.getDoubleValue("marketPrice"));
            vip = Math.min(vip, spec.getDoubleValue("vipPrice"));
        }
        row.put("lowSellingPrice", money(selling));
        row.put("lowMarketPrice", money(market));
        row.put("lowVipPrice", money(vip));
        return row;
    }

    private List<JSONObject> onShelf() {
        List<JSONObject> shown = new ArrayList<>();
        for (JSONObject product : products.values()) {
            if (!product.getBooleanValue("offShelf")) {
                shown.add(goodsRow(product));
            }
        }
        return shown;
    }

    private Object goodsPage(Call call) {
        return result(call.page(onShelf()));
    }

    private Object goodsByCategory(Call call) throws MitaoServer.Refusal {
        String category = call.need("code");
        List<JSONObject> shown = new ArrayList<>();
        for (JSONObject row : onShelf()) {
            if (category.equals(products.get(row.getString("virtualGoodsCode")).getString("category"))) {
                shown.add(row);
            }
        }
        return result(call.fixedPage(shown, 10));
    }

    /** The goods a coupon's product codes name (comma-separated), or every goods on shelf, 10 a page. */
    private Object goodsByCode(Call call) {
        List<JSONObject> shown = new ArrayList<>();
        List<String> codes = new ArrayList<>();
        for (String code : call.param("virtualGoodsCode").split(",")) {
            if (!code.trim().isEmpty()) {
                codes.add(code.trim());
            }
        }
        for (JSONObject row : onShelf()) {
            if (codes.isEmpty() || codes.contains(row.getString("virtualGoodsCode"))) {
                shown.add(row);
            }
        }
        return result(call.fixedPage(shown, 10));
    }

    /** Goods the user has not put in the cart, hot ones first. */
    private Object recommend(Call call) {
        String user = viewer(call);
        List<String> inCart = new ArrayList<>();
        synchronized (this) {
            for (JSONObject line : cartOf(user)) {
                inCart.add(specs.get(line.getString("goodsCode")).getString("product"));
            }
        }
        List<JSONObject> hot = new ArrayList<>();
        List<JSONObject> other = new ArrayList<>();
        for (JSONObject row : onShelf()) {
            if (!inCart.contains(row.getString("virtualGoodsCode"))) {
                ("1".equals(row.getString("isHot")) ? hot : other).add(row);
            }
        }
        hot.addAll(other);
        return result(hot.subList(0, Math.min(4, hot.size())));
    }

    private synchronized Object skus(Call call) throws MitaoServer.Refusal {
        JSONObject product = products.get(call.need("virtualGoodsCode"));
        if (product == null) {
            throw new MitaoServer.Refusal("1", "商品不存在");
        }
        List<JSONObject> rows = new ArrayList<>();
        int stock = 0;
        double low = Double.MAX_VALUE;
        double high = 0;
        for (Object s : product.getJSONArray("specs")) {
            JSONObject spec = (JSONObject) s;
            JSONObject row = new JSONObject(true);
            row.put("goodsCode", spec.getString("goodsCode"));
            row.put("goodsName", product.getString("goodsName"));
            row.put("specifications", spec.getString("specifications"));
            row.put("sellingPrice", money(spec.getDoubleValue("sellingPrice")));
            row.put("imgUrl", product.getString("imgUrl"));
            row.put("availableInventory", spec.getIntValue("stock"));
            row.put("isOut", product.getBooleanValue("offShelf") ? 1 : 0);
            rows.add(row);
            stock += spec.getIntValue("stock");
            low = Math.min(low, spec.getDoubleValue("sellingPrice"));
            high = Math.max(high, spec.getDoubleValue("sellingPrice"));
        }
        JSONObject data = new JSONObject(true);
        data.put("result", rows);
        data.put("stock", stock);
        data.put("priceRange", low == high ? money(low) : money(low) + "-" + money(high));
        return data;
    }

    // ---- cart ----

    private List<JSONObject> cartOf(String user) {
        if (user == null) {
            return new ArrayList<>();
        }
        return carts.computeIfAbsent(user, u -> new ArrayList<>());
    }

    private JSONObject cartLine(String user, String goodsCode) {
        for (JSONObject line : cartOf(user)) {
            if (line.getString("goodsCode").equals(goodsCode)) {
                return line;
            }
        }
        return null;
    }

    private synchronized Object cartCount(Call call) throws MitaoServer.Refusal {
        String user = requireUser(call);
        int count = 0;
        for (JSONObject line : cartOf(user)) {
            count += line.getIntValue("num");
        }
        JSONObject counted = new JSONObject();
        counted.put("cartCount", String.valueOf(count));
        return result(counted);
    }

    private synchronized Object addToCart(Call call) throws MitaoServer.Refusal {
        String user = requireUser(call);
        JSONObject spec = specOrProductSpec(call.need("goodsCode"));
        int num = call.intParam("num", 0);
        if (num <= 0) {
            throw new MitaoServer.Refusal("1", "请选择购买数量");
        }
        if (products.get(spec.getString("product")).getBooleanValue("offShelf")) {
            throw new MitaoServer.Refusal("1", "该商品已下架");
        }
        JSONObject line = cartLine(user, spec.getString("goodsCode"));
        if (line == null) {
            line = new JSONObject(true);
            line.put("goodsCode", spec.getString("goodsCode"));
            line.put("num", 0);
            line.put("check", 1);
            cartOf(user).add(0, line);
        }
        if (line.getIntValue("num") + num > spec.getIntValue("stock")) {
            throw new MitaoServer.Refusal("1", "库存不足");
        }
        line.put("num", line.getIntValue("num") + num);
        return result("true");
    }

    /** A spec by its code; a product code stands for its only spec. */
    private JSONObject specOrProductSpec(String code) throws MitaoServer.Refusal {
        JSONObject spec = specs.get(code);
        if (spec == null && products.containsKey(code) && products.get(code).getJSONArray("specs").size() == 1) {
            spec = products.get(code).getJSONArray("specs").getJSONObject(0);
        }
        if (spec == null) {
            throw new MitaoServer.Refusal("1", "商品不存在");
        }
        return spec;
    }

    /** The cart's lines with their goods, and the total of the checked ones. */
    private synchronized Object cart(Call call) throws MitaoServer.Refusal {
        String user = requireUser(call);
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject line : cartOf(user)) {
            JSONObject spec = specs.get(line.getString("goodsCode"));
            JSONObject product = products.get(spec.getString("product"));
            JSONObject row = new JSONObject(true);
            row.put("goodsCode", spec.getString("goodsCode"));
            row.put("virtualGoodsCode", product.getString("virtualGoodsCode"));
            row.put("goodsName", product.getString("goodsName"));
            row.put("imgUrl", product.getString("imgUrl"));
            row.put("specifications", spec.getString("specifications"));
            row.put("sellingPrice", money(spec.getDoubleValue("sellingPrice")));
            row.put("availableInventory", String.valueOf(spec.getIntValue("stock")));
            row.put("isOut", product.getBooleanValue("offShelf") ? "1" : "0");
            row.put("num", line.getIntValue("num"));
            row.put("check", line.getIntValue("check"));
            rows.add(row);
        }
        JSONObject data = new JSONObject(true);
        data.put("result", rows);
        data.put("price", cartTotal(user));
        return data;
    }

    private String cartTotal(String user) {
        double total = 0;
        for (JSONObject line : cartOf(user)) {
            if (line.getIntValue("check") == 1) {
                total += specs.get(line.getString("goodsCode")).getDoubleValue("sellingPrice") * line.getIntValue("num");
            }
        }
        return money(total);
    }

    /**
     * Checks (check "1") or unchecks ("0") one line; without a goodsCode, "3" checks every line and
     * "4" unchecks them all. Answers the new total of the checked lines.
     */
    private synchronized Object checkCartLine(Call call) throws MitaoServer.Refusal {
        String user = requireUser(call);
        String check = call.need("check");
        if (call.has("goodsCode")) {
            JSONObject line = cartLine(user, call.param("goodsCode"));
            if (line == null) {
                throw new MitaoServer.Refusal("1", "购物车中没有该商品");
            }
            if (!"0".equals(check) && !"1".equals(check)) {
                throw new MitaoServer.Refusal("1", "参数错误");
            }
            line.put("check", Integer.parseInt(check));
        } else if ("3".equals(check) || "4".equals(check)) {
            for (JSONObject line : cartOf(user)) {
                line.put("check", "3".equals(check) ? 1 : 0);
            }
        } else {
            throw new MitaoServer.Refusal("1", "参数错误");
        }
        return result(cartTotal(user));
    }

    private synchronized Object countCartLine(Call call) throws MitaoServer.Refusal {
        String user = requireUser(call);
        JSONObject line = cartLine(user, call.need("goodsCode"));
        if (line == null) {
            throw new MitaoServer.Refusal("1", "购物车中没有该商品");
        }
        int num = call.intParam("num", 0);
        if (num < 1) {
            throw new MitaoServer.Refusal("1", "数量不能少于1件");
        }
        if (num > specs.get(line.getString("goodsCode")).getIntValue("stock")) {
            throw new MitaoServer.Refusal("1", "库存不足");
        }
        line.put("num", num);
        return result(cartTotal(user));
    }

    private synchronized Object deleteCartLine(Call call) throws MitaoServer.Refusal {
        String user = requireUser(call);
        JSONObject line = cartLine(user, call.need("goodsCode"));
        if (line == null) {
            throw new MitaoServer.Refusal("1", "购物车中没有该商品");
        }
        cartOf(user).remove(line);
        return result(cartTotal(user));
    }

    // ---- coupons ----

    private synchronized JSONObject receive(String user, String batchCode) {
        JSONObject coupon = new JSONObject(true);
        coupon.put("code", "CP" + (nextCoupon++));
        coupon.put("batchCode", batchCode);
        coupon.put("used", false);
        coupons.computeIfAbsent(user, u -> new ArrayList<>()).add(coupon);
        return coupon;
    }

    private boolean received(String user, String batchCode) {
        for (JSONObject coupon : coupons.getOrDefault(user, new ArrayList<JSONObject>())) {
            if (coupon.getString("batchCode").equals(batchCode)) {
                return true;
            }
        }
        return false;
    }

    /** Every batch the shop hands out; getType 1 once the caller has received it. */
    private synchronized Object shopCoupons(Call call) {
        String user = viewer(call);
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject batch : batches.values()) {
            JSONObject row = new JSONObject(true);
            row.put("batchCode", batch.getString("batchCode"));
            row.put("name", batch.getString("name"));
            row.put("money", batch.getString("money"));
            row.put("strTime", batch.getString("strTime"));
            row.put("endTime", batch.getString("endTime"));
            row.put("type", batch.getIntValue("type"));
            row.put("getType", user != null && received(user, batch.getString("batchCode")) ? 1 : 0);
            rows.add(row);
        }
        return result(rows);
    }

    private synchronized Object receiveCoupon(Call call) throws MitaoServer.Refusal {
        String user = requireUser(call);
        String batchCode = call.need("batchCode");
        if (!batches.containsKey(batchCode)) {
            throw new MitaoServer.Refusal("1", "优惠券不存在");
        }
        if (received(user, batchCode)) {
            throw new MitaoServer.Refusal("1", "您已领取过该优惠券");
        }
        receive(user, batchCode);
        return result(true);
    }

    /** The caller's unused coupons: scope 1 order (full-cut) coupons, scope 2 single-goods ones. */
    private synchronized Object myCoupons(Call call) throws MitaoServer.Refusal {
        String user = requireUser(call);
        int type = "2".equals(call.param("scope")) ? 2 : 1;
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject coupon : coupons.getOrDefault(user, new ArrayList<JSONObject>())) {
            JSONObject batch = batches.get(coupon.getString("batchCode"));
            if (coupon.getBooleanValue("used") || batch.getIntValue("type") != type) {
                continue;
            }
            JSONObject row = new JSONObject(true);
            row.put("name", batch.getString("name"));
            row.put("money", batch.getString("money"));
            row.put("strTime", batch.getString("strTime"));
            row.put("endTime", batch.getString("endTime"));
            row.put("type", String.valueOf(batch.getIntValue("type")));
            row.put("isAll", batch.getString("isAll"));
            String product = batch.getString("virtualGoodsCode");
            String[] goods = product == null ? new String[0] : product.split(",");
            row.put("size", String.valueOf(goods.length));
            row.put("virtualGoodsCode", product == null ? "" : product);
            row.put("goodsName", goods.length == 0 ? "全场通用" : goods.length == 1 ? products.get(goods[0]).getString("goodsName") : "指定商品");
            rows.add(row);
        }
        return result(call.page(rows));
    }

    // ---- search, diaries, store ----

    private Object hotWords(Call call) {
        List<JSONObject> rows = new ArrayList<>();
        for (Object word : seed.getJSONArray("hotKeywords")) {
            JSONObject row = new JSONObject();
            row.put("keyWord", word);
            rows.add(row);
        }
        return result(rows);
    }

    private Object search(Call call) {
        String content = call.param("content").trim();
        if ("goods".equals(call.param("type"))) {
            List<JSONObject> found = new ArrayList<>();
            for (JSONObject row : onShelf()) {
                if (!content.isEmpty() && row.getString("goodsName").contains(content)) {
                    found.add(row);
                }
            }
            return result(call.page(found));
        }
        List<JSONObject> found = new ArrayList<>();
        for (Object o : seed.getJSONArray("diaries")) {
            JSONObject diary = (JSONObject) o;
            if (!content.isEmpty() && (diary.getString("title").contains(content) || diary.getString("content").contains(content))) {
                found.add(diaryRow(diary));
            }
        }
        return result(call.page(found));
    }

    private Object goodsDiaries(Call call) throws MitaoServer.Refusal {
        String product = call.need("goodsCode");
        List<JSONObject> found = new ArrayList<>();
        for (Object o : seed.getJSONArray("diaries")) {
            if (product.equals(((JSONObject) o).getString("goodsCode"))) {
                found.add(diaryRow((JSONObject) o));
            }
        }
        return result(call.page(found));
    }

    private JSONObject diaryRow(JSONObject diary) {
        JSONObject row = new JSONObject(true);
        row.putAll(diary);
        row.put("headImageUrl", "https://h5.app.example/img/u" + diary.getString("userId") + ".png");
        return row;
    }

    private synchronized Object recordStoreVisit(Call call) throws MitaoServer.Refusal {
        String user = requireUser(call);
        storeVisits.merge(user, 1, Integer::sum);
        return result(true);
    }

    static String money(double value) {
        return String.format(java.util.Locale.ROOT, "%.2f", value);
    }

    // ---- shared with the order and pay areas ----

    /** The seed's shop-wide data (dictionaries, service phone, users' starting data). */
    JSONObject seed() {
        return seed;
    }

    synchronized JSONObject spec(String goodsCode) {
        return specs.get(goodsCode);
    }

    synchronized JSONObject product(String virtualGoodsCode) {
        return products.get(virtualGoodsCode);
    }

    /** Takes count off the spec's stock; refuses when there is not enough. */
    synchronized void takeStock(String goodsCode, int count) throws MitaoServer.Refusal {
        JSONObject spec = specs.get(goodsCode);
        if (spec == null || spec.getIntValue("stock") < count) {
            throw new MitaoServer.Refusal("1", "库存不足");
        }
        spec.put("stock", spec.getIntValue("stock") - count);
    }

    synchronized void returnStock(String goodsCode, int count) {
        JSONObject spec = specs.get(goodsCode);
        spec.put("stock", spec.getIntValue("stock") + count);
    }

    synchronized void removeFromCart(String user, String goodsCode) {
        JSONObject line = cartLine(user, goodsCode);
        if (line != null) {
            cartOf(user).remove(line);
        }
    }

    /** Whether a single-goods coupon (its batch data) covers the product. */
    static boolean covers(JSONObject coupon, String virtualGoodsCode) {
        String goods = coupon.getString("virtualGoodsCode");
        return goods != null && java.util.Arrays.asList(goods.split(",")).contains(virtualGoodsCode);
    }

    /** The user's unused coupons of one type (1 order, 2 single goods) with their batch data. */
    synchronized List<JSONObject> usableCoupons(String user, int type) {
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject coupon : coupons.getOrDefault(user, new ArrayList<JSONObject>())) {
            JSONObject batch = batches.get(coupon.getString("batchCode"));
            if (!coupon.getBooleanValue("used") && batch.getIntValue("type") == type) {
                JSONObject row = new JSONObject(true);
                row.putAll(batch);
                row.put("code", coupon.getString("code"));
                rows.add(row);
            }
        }
        return rows;
    }

    synchronized void useCoupon(String user, String code, boolean used) {
        for (JSONObject coupon : coupons.getOrDefault(user, new ArrayList<JSONObject>())) {
            if (coupon.getString("code").equals(code)) {
                coupon.put("used", used);
            }
        }
    }

    /** Hands a user a coupon of a batch, as receiving it on a product page does. */
    public void receiveFor(String user, String batchCode) {
        receive(user, batchCode);
    }

    /** How many unused coupons of a type (1 order, 2 single goods) the user holds. */
    public synchronized int usableCouponsOf(String user, int type) {
        return usableCoupons(user, type).size();
    }

    /** How many store pages the user opened (what api/tree/recordUserTreeAmount counts). */
    public synchronized int storeVisits(String user) {
        return storeVisits.getOrDefault(user, 0);
    }

    /** The current stock of a spec, as a test reads the warehouse. */
    public synchronized int stockOf(String goodsCode) {
        return specs.get(goodsCode).getIntValue("stock");
    }

    /** Puts goods in a user's cart, checked, as the product page's "add to cart" does. */
    public synchronized void addToCartOf(String user, String goodsCode, int num) {
        JSONObject line = new JSONObject(true);
        line.put("goodsCode", goodsCode);
        line.put("num", num);
        line.put("check", 1);
        cartOf(user).add(line);
    }

    /** The cart's lines of a user: goodsCode, num, check. */
    public synchronized List<JSONObject> cartLines(String user) {
        return JSON.parseArray(JSON.toJSONString(cartOf(user)), JSONObject.class);
    }
}
