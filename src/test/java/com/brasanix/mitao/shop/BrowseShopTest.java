/*
 * Browses the shop as a logged-in user. The first test opens the shop tab through the jumptowhere
 * extra, checks which goods are listed and how the grid spans its rows, opens a category, then
 * searches with the first hot word and checks both result tabs and the saved search history. The
 * second test opens the store tab, taps a pick, and checks both the page it opens and the visit
 * the server counts.
 */
package com.brasanix.mitao.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.brasanix.mitao.R;
import com.brasanix.mitao.activity.MainActivity;
import com.brasanix.mitao.activity.home.SearchActivity;
import com.brasanix.mitao.activity.home.UrlActivity;
import com.brasanix.mitao.activity.shop.QueryGoodsByTypeActivity;
import com.brasanix.mitao.views.FlowLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * The shop tab (MainActivity tab 1) shows banners, categories and the goods on shelf; a
 * category opens its goods; the search finds goods and diaries by a hot word. The store tab (tab 6)
 * lists the picks; opening one counts the visit.
 */
@RunWith(RobolectricTestRunner.class)
public class BrowseShopTest extends ShopTest {

    @Test
    public void shopTabListsGoodsOpensACategoryAndSearches() {
        logIn(PEACH);
        // The extra "1" opens the shop tab.
        MainActivity main = open(MainActivity.class, "jumptowhere", "1");
        final RecyclerView goods = main.findViewById(R.id.base_recycler);
        // The five items include rows that are not goods; position 0, checked below, spans the
        // whole grid.
        waitUntil(() -> goods.getAdapter().getItemCount() == 5);
        // Called for its side effect of laying out the rows, so texts can read them.
        rows(goods);
        String shown = texts(goods);
        assertTrue(shown, shown.contains("玻尿酸补水面膜") && shown.contains("燕麦代餐奶昔"));
        // Goods taken off the shelf must not appear.
        assertFalse("off the shelf", shown.contains("轻盈防晒乳"));
        GridLayoutManager grid = (GridLayoutManager) goods.getLayoutManager();
        // With two spans, position 0 fills the row, while goods such as position 1 take one column
        // each.
        assertEquals("the banner and categories take the whole width", 2, grid.getSpanSizeLookup().getSpanSize(0));
        assertEquals(1, grid.getSpanSizeLookup().getSpanSize(1));

        final RecyclerView categories = main.findViewById(R.id.recycle_shop_type);
        waitUntil(() -> categories.getAdapter().getItemCount() == 3);
        // The second category lists a single good, checked below.
        tap(rows(categories).get(1));
        QueryGoodsByTypeActivity bodyCare = next(main, QueryGoodsByTypeActivity.class);
        final RecyclerView listed = bodyCare.findViewById(R.id.recycler_view);
        waitUntil(() -> listed.getAdapter().getItemCount() == 1);
        assertTrue(texts(rows(listed).get(0)).contains("乳木果身体乳"));

        tap(main, R.id.imgbtn_top_left);
        SearchActivity search = next(main, SearchActivity.class);
        final FlowLayout hot = search.findViewById(R.id.flowlayout_search_hot);
        // Waits for all four hot words to appear before tapping the first.
        waitUntil(() -> hot.getChildCount() == 4);
        tap(hot.getChildAt(0));
        List<Fragment> tabs = search.getSupportFragmentManager().getFragments();
        // Tab 0 shows diaries and tab 1 goods, each in its own base_recycler.
        final RecyclerView diaries = tabs.get(0).getView().findViewById(R.id.base_recycler);
        final RecyclerView products = tabs.get(1).getView().findViewById(R.id.base_recycler);
        waitUntil(() -> products.getAdapter().getItemCount() == 1 && diaries.getAdapter().getItemCount() == 2);
        assertTrue(texts(rows(products).get(0)).contains("玻尿酸补水面膜"));
        // The history stores each keyword followed by a comma; one search leaves a single entry.
        assertEquals("面膜,", com.fensato.www.lib.util.common.PrefsHelper.getString(app(), "key_search_history_keyword"));
    }

    @Test
    public void storeTabListsThePicksAndCountsAVisit() {
        logIn(PEACH);
        MainActivity main = open(MainActivity.class, "jumptowhere", "6");
        final RecyclerView picks = main.findViewById(R.id.recycler_view);
        // The store tab lists two picks.
        waitUntil(() -> picks.getAdapter().getItemCount() == 2);
        assertTrue(texts(rows(picks).get(0)).contains("夏日补水季"));
        tap(rows(picks).get(0).findViewById(R.id.layoutitem_store_list));
        assertEquals("https://h5.app.example/html/store.html?topic=T1", nextIntent(main, UrlActivity.class).getStringExtra("url"));
        // One tap must count exactly one visit for this user.
        waitUntil(() -> shop().storeVisits("10001") == 1);
    }
}
