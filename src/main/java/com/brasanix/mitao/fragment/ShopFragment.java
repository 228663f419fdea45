/*
 * Builds the shopping tab: a pull-to-refresh two-column grid of goods, with a header view that
 * holds a banner carousel with dot indicators and a horizontal row of goods categories, plus a
 * cart badge. onCreateView builds the views once and fires the banner and category requests. Goods
 * load through the refresh layout: onRefresh resets the shared page counter to 1, onLoadMore
 * advances it, and both then call loadGoods. onResume updates the cart count and triggers a
 * refresh while the goods list is empty. Several requests react to one fixed server error message
 * by sending the user back to login.
 */
package com.brasanix.mitao.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.fensato.www.lib.util.common.ActivityNavigator;
import com.fensato.www.lib.util.common.Logger;
import com.fensato.www.lib.util.common.ToastUtil;
import com.fensato.www.lib.util.common.PrefsHelper;
import com.fensato.www.base.ActivityStack;
import com.fensato.www.http.ApiRequest;
import com.fensato.www.http.request.ErrorRequest;
import com.scwang.smartrefresh.header.MaterialHeader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.scwang.smartrefresh.layout.footer.BallPulseFooter;
import com.brasanix.mitao.R;
import com.brasanix.mitao.activity.home.SearchActivity;
import com.brasanix.mitao.activity.login.LoginActivity;
import com.brasanix.mitao.activity.shop.ShoppingCartActivity;
import com.brasanix.mitao.adapter.shop.MarginDecoration;
import com.brasanix.mitao.adapter.shop.NewShopGoodsAdapter;
import com.brasanix.mitao.adapter.shop.ShopBannerAdapter;
import com.brasanix.mitao.adapter.shop.ShopTypeAdapter;
import com.brasanix.mitao.base.JGBaseApplication;
import com.brasanix.mitao.entity.ReturnData;
import com.brasanix.mitao.entity.shop.ShopBannerData;
import com.brasanix.mitao.entity.shop.ShopGoodsData;
import com.brasanix.mitao.entity.shop.ShopTypeData;
import com.fensato.www.lib.util.common.CommonUtil;
import com.brasanix.mitao.utils.helper.AppUtils;
import com.brasanix.mitao.views.BannerView;
import com.brasanix.mitao.views.DividerItemDecorationSelf;

import java.util.ArrayList;

/**
 * 购物
 *
 */
public class ShopFragment extends BaseFragment implements OnRefreshLoadMoreListener {
	/**
	 * Set from getActivity() on the first onCreateView and used for dp conversion, adapters and
	 * toasts.
	 */
	private Context context;
	private View rootView;

	private ImageButton leftButton;
	private RelativeLayout topLayout;

	//轮播图相关
	private BannerView bannerView;
	private LinearLayout indicatorLayout;
	/**
	 * Holds one dot per banner item. showIndicator rebuilds it and updateIndicator reads it; it
	 * stays null until a banner response with items arrives.
	 */
	private ImageView[] indicatorViews;
	private ShopTypeAdapter shopTypeAdapter;
	private NewShopGoodsAdapter goodsAdapter;
	private RelativeLayout cartLayout;
	private TextView cartCountView;

	/**
	 * Goods page number shared by onRefresh, onLoadMore and loadGoods. It starts at 0, but
	 * onRefresh sets it to 1 before the first request.
	 */
	private int page;
	private RecyclerView shopTypeRecycler;
	private RecyclerView goodsRecycler;
	/**
	 * Both lists are handed to the adapters by reference, so the request callbacks change them in
	 * place and then notify the adapters.
	 */
	private ArrayList<ShopTypeData.result> shopTypeList = new ArrayList<>();
	private ArrayList<ShopGoodsData.result> goodsList = new ArrayList<>();

	/**
	 * False until the first onRefresh has run. This lets the first goods request pass false as its
	 * second ApiRequest flag, while every later refresh passes true.
	 */
	private boolean hasLoadedGoods = false;

	private SmartRefreshLayout refreshLayout;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		super.onCreateView(inflater,container,savedInstanceState);
		// The view is cached in rootView, so returning to this fragment reuses the existing views
		// and lists instead of inflating and requesting again.
		if (rootView == null) {
			Logger.log("onCreateView======");
			rootView = inflater.inflate(R.layout.fragment_shop_layout, container, false);
			context = getActivity();
			//顶部标题
			topLayout = (RelativeLayout) rootView.findViewById(R.id.layout_shop_top);
			TextView toptitleTv = (TextView) rootView.findViewById(R.id.tv_toptitle_center);
			toptitleTv.setText("购买");
			leftButton = (ImageButton)rootView.findViewById(R.id.imgbtn_top_left);

			refreshLayout = (SmartRefreshLayout) rootView.findViewById(R.id.swipe_refresh);

			goodsRecycler = (RecyclerView) rootView.findViewById(R.id.base_recycler);

			cartLayout = (RelativeLayout) rootView.findViewById(R.id.shop_cart_layout);
			cartCountView = (TextView) rootView.findViewById(R.id.tv_goods_num);

			// initLists must run before initListeners and the requests, because it creates the
			// adapters and views that their callbacks touch.
			initLists();
			// 初始化监听
			initListeners();
			// 加载Banner
			loadBanner();
			// 加载商品类型
			loadShopTypes();
		}
		// Runs on every onCreateView, including when the cached view is returned, so the inherited
		// immersionBar styling is applied each time.
		immersionBar.titleBar(topLayout).statusBarDarkFont(true, 0.0F).statusBarColor(R.color.white).init();
		return rootView;
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser && refreshLayout != null) {
			// Called when shown; a visibility hint arriving before the first onCreateView is
			// skipped, and onResume loads the goods once the view exists.
			refreshLayout.autoRefresh();
		}

	}

	private void initLists() {
		// The banner, indicator and category row live in a separate layout that is attached as the
		// goods adapter's header, so they scroll together with the grid.
		View header = getActivity().getLayoutInflater().inflate(R.layout.fragmemt_shop_content_layout, null);

		refreshLayout.setEnableRefresh(true);
		MaterialHeader materialHeader = new MaterialHeader(getContext());
		materialHeader.setColorSchemeColors(getResources().getColor(R.color.color_31D2D0), getResources().getColor(R.color.color_31D2D0));
		refreshLayout.setRefreshHeader(materialHeader);
		new BallPulseFooter(getContext());
		refreshLayout.setHeaderHeight(50.0F);
		// Routes pull-down and load-more gestures to this fragment's onRefresh and onLoadMore.
		refreshLayout.setOnRefreshLoadMoreListener(this);

		bannerView = (BannerView) header.findViewById(R.id.shop_banner);
		shopTypeRecycler = (RecyclerView) header.findViewById(R.id.recycle_shop_type);
		indicatorLayout = (LinearLayout) header.findViewById(R.id.shop_indicator);

		LinearLayoutManager mLayoutManager1 = new LinearLayoutManager(context);
		mLayoutManager1.setOrientation(LinearLayoutManager.HORIZONTAL);

		shopTypeRecycler.setLayoutManager(mLayoutManager1);
		DividerItemDecorationSelf itemDecoration = new DividerItemDecorationSelf(getActivity(), 1, CommonUtil.dp2px(context, 50.0F), 0);
		shopTypeRecycler.addItemDecoration(itemDecoration);

		//产品类型
		shopTypeAdapter = new ShopTypeAdapter(context, shopTypeList);
		shopTypeRecycler.setAdapter(shopTypeAdapter);

		//产品列表


		GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 2);
		goodsRecycler.setLayoutManager(gridLayoutManager);
		MarginDecoration decoration = new MarginDecoration(getContext());
		goodsRecycler.addItemDecoration(decoration);



		goodsAdapter = new NewShopGoodsAdapter(R.layout.new_item_shop_goods, goodsList);
		goodsRecycler.setAdapter(goodsAdapter);

		refreshLayout.setBackgroundColor(getResources().getColor(R.color.color_mainbg));
		// The header becomes the first item of the goods grid, above the two-column rows.
		goodsAdapter.addHeaderView(header);
	}

	@Override
	public void onResume() {
		super.onResume();
		// is_hide_num is set to true when the user opens the cart. From then on the badge stays
		// hidden and no count request is made.
		if (!PrefsHelper.getBoolean(getContext(), "is_hide_num")) {
			loadCartCount();
		} else {
			cartCountView.setVisibility(View.GONE);
		}
		// An empty list means no page has loaded yet or the last refresh returned nothing.
		// autoRefresh then leads to onRefresh and a page-1 request.
		if (goodsList.size() == 0) {
			refreshLayout.autoRefresh();
		}
	}

	/**
	 * 初始化事件监听
	 */
	private void initListeners() {
		cartLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Without the isLogin flag, the login screen opens instead of the cart. Opening
				// the cart hides the badge and records that in preferences.
				if (!PrefsHelper.getBoolean(getContext(), "isLogin")) {
					AppUtils.openLoginSplash(getActivity());
				} else {
					cartCountView.setVisibility(View.GONE);
					PrefsHelper.putBoolean(getContext(), "is_hide_num", true);
					ActivityNavigator.start(getActivity(), ShoppingCartActivity.class, false, false);
				}
			}
		});

		leftButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				startActivity(new Intent(getActivity(), SearchActivity.class));
			}
		});
	}

	/**
	 * 加载轮播图
	 */
	private void loadBanner() {
		ApiRequest<ShopBannerData> request = new ApiRequest<ShopBannerData>(true, false, 1, "api/sys/common/meetao_meetao_banner-querygoods-sort-action-new.json", getActivity(), ShopBannerData.class) {

			@Override
			public void onSuccess(ShopBannerData returnData) {
				// An empty or missing result leaves the banner and indicators untouched. The
				// indicators are built before the banner so that page-change callbacks find
				// indicatorViews filled.
				if (returnData.getResult()!=null && returnData.getResult().size()>0){
					showIndicator(returnData.getResult().size());
					//显示轮播图
					showBanner(returnData);
				}
			}

			@Override
			public void onError(ErrorRequest e) {
				// Compares the exact text of the server's message; any other error is ignored
				// here.
				if (e.getErrMsg().equals("您的账号已在另一台设备上登录，请重新登录")){
					AppUtils.openLoginSplash(getActivity());
				}
			}
		};
		request.addParam("bannerCode", "PAGE_INDEX");
		request.execute();
	}

	/**
	 * 初始化轮播图
	 */
	private void showBanner(ShopBannerData returnData) {

		try {

			// The stored token and userID are passed to the banner adapter as a query-string
			// suffix, for example "&token=abc&userId=42".
			bannerView.setAdapter(new ShopBannerAdapter(returnData, getActivity(), "&token=" + PrefsHelper.getString(getActivity(), "token") + "&userId=" + PrefsHelper.getString(getActivity(), "userID")));
			bannerView.setVisibility(View.VISIBLE);
			bannerView.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

				@Override
				public void onPageSelected(int position) {

					updateIndicator(position);

				}

				@Override
				public void onPageScrolled(int arg0, float arg1, int arg2) {
				}

				@Override
				public void onPageScrollStateChanged(int arg0) {
				}
			});
			// With two or more items the banner auto-scrolls every 4000 ms. A single banner is
			// fixed and cannot be swiped.
			if (returnData.getResult().size() >= 2) {
				bannerView.setNoScroll(false);
				bannerView.stopAutoScroll();
				bannerView.startAutoScroll(4000L, 4000L);//自动轮播间隔时间
			} else {
				bannerView.stopAutoScroll();
				bannerView.setNoScroll(true);
			}
		} catch (Exception e) {
			return;
		}

	}

	/**
	 * 初始化指示器
	 */
	private void showIndicator(int size) {
		// Zero or one item needs no indicator, so the row is emptied and hidden.
		if (size <= 1) {
			indicatorLayout.removeAllViews();
			indicatorLayout.setVisibility(View.GONE);
		} else {

			indicatorLayout.setVisibility(View.VISIBLE);
			indicatorViews = new ImageView[size];
			indicatorLayout.removeAllViews();
			for (int i = 0; i < size; i++) {
				View layout = LayoutInflater.from(JGBaseApplication.getInstance()).inflate(R.layout.indicator_image, null);
				View image = layout.findViewById(R.id.indicator_iamge);
				image.setBackgroundResource(R.drawable.point_green);
				// The first dot starts solid to match the first banner page. Every later dot is
				// hollow, with a 13dp left margin that spaces it from its neighbour.
				indicatorViews[i] = new ImageView(getActivity());
				if (i == 0) {
					indicatorViews[i].setBackgroundResource(R.drawable.point_shop_solid);
				} else {
					indicatorViews[i].setBackgroundResource(R.drawable.point_shop_hollow);
					LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
					layoutParams.setMargins(CommonUtil.dp2px(context, 13.0F), 0, 0, 0);
					indicatorViews[i].setLayoutParams(layoutParams);
				}
				indicatorLayout.addView(indicatorViews[i]);
			}
		}
	}

	/**
	 * 更新指示器显示
	 */
	private void updateIndicator(int position) {
		if (indicatorViews != null) {
			// The modulo maps page positions beyond the item count back onto the dots; for
			// example, with 3 dots, position 7 selects dot 1. Each dot is set solid and then
			// switched to hollow unless it is the selected one, so exactly one stays solid.
			int p = position % indicatorViews.length;
			for (int i = 0; i < indicatorViews.length; i++) {
				indicatorViews[i].setBackgroundResource(R.drawable.point_shop_solid);
				if (p != i) {
					indicatorViews[i].setBackgroundResource(R.drawable.point_shop_hollow);

				}
			}
		}
	}

	/**
	 * 加载商品类型
	 */
	private void loadShopTypes() {
		ApiRequest<ShopTypeData> request = new ApiRequest<ShopTypeData>(true,false,1,"api/sys/common/query_meetao_goods_cat-action.json",getActivity(),ShopTypeData.class) {
			@Override
			public void onSuccess(ShopTypeData data) {
				// An empty result keeps the previous categories, but the adapter is notified
				// either way.
				if (data.getResult() != null && data.getResult().size() > 0) {
					shopTypeList.clear();
					shopTypeList.addAll(data.getResult());
				}
				shopTypeAdapter.notifyDataSetChanged();


			}

			@Override
			public void onException(Exception e) {
				super.onException(e);
			}

			@Override
			public void onError(ErrorRequest e) {
				super.onError(e);
				if (e.getErrMsg().equals("您的账号已在另一台设备上登录，请重新登录")){
					ToastUtil.show(context, "您的账号已在另一台设备上登录，请重新登录");
					AppUtils.openLoginSplash(getActivity());
				}
			}

		};
		request.execute();
	}

	private void loadGoods(final boolean isHide) {
		// The current page value goes into the constructor and is also sent as the page parameter,
		// with a limit of 20 goods per page.
		ApiRequest<ShopGoodsData> request = new ApiRequest<ShopGoodsData>(true,isHide,page,"/api/sys/common/query_meetao_goods_virtual-action.json",getActivity(),ShopGoodsData.class) {
			@Override
			public void onSuccess(ShopGoodsData data) {
				if (data.getResult() != null && data.getResult().size() > 0) {
					// Page 1 replaces the list (refresh), while later pages append to it (load
					// more). The matching finish call ends that gesture's spinner.
					if (page == 1) {
						goodsList.clear();

						refreshLayout.finishRefresh();
						// 刷新
						goodsList.addAll(data.getResult());
						goodsAdapter.notifyDataSetChanged();

					} else {

						// 加载更多
						refreshLayout.finishLoadMore();
						goodsList.addAll(data.getResult());
						goodsAdapter.notifyDataSetChanged();
					}
					// A non-empty page re-enables load more and an empty page disables it, so
					// paging stops at the first empty response until the next refresh.
					refreshLayout.setEnableLoadMore(true);
				}else {
					if(page == 1){
						refreshLayout.finishRefresh();
					}else{
						refreshLayout.finishLoadMore();
					}
					refreshLayout.setEnableLoadMore(false);
				}
			}

			@Override
			public void onException(Exception e) {
				super.onException(e);

				// On failure, both spinners are stopped and load more is turned off, because the
				// code does not track which gesture started the request.
				refreshLayout.setEnableLoadMore(false);
				refreshLayout.finishRefresh();
				refreshLayout.finishLoadMore();
			}

			@Override
			public void onError(ErrorRequest e) {
				super.onError(e);

				refreshLayout.setEnableLoadMore(false);
				refreshLayout.finishRefresh();
				refreshLayout.finishLoadMore();

				// Unlike the other requests, this path closes every activity on the stack before
				// starting LoginActivity.
				if (e.getErrMsg().equals("您的账号已在另一台设备上登录，请重新登录")){
					ToastUtil.show(context, "您的账号已在另一台设备上登录，请重新登录");

					ActivityStack.getInstance().finishAll();
					ActivityNavigator.start(getActivity(), LoginActivity.class, true, true);
				}
			}
		};

		request.addParam("page",page);
		request.addParam("limit",20);
		request.execute();
	}

	/**
	 * 加载购物车数量
	 */
	private void loadCartCount() {
		ApiRequest<ReturnData> request = new ApiRequest<ReturnData>("api/goods/treegetGoodsCart.json",getActivity(), ReturnData.class) {

			@Override
			public void onSuccess(ReturnData returnData) {
				// The result is a JSON object string, and its cartCount field drives the badge.
				String cartCount = JSON.parseObject(returnData.getResult()).getString("cartCount");
				// Only the exact text "0" hides the badge. Any other value, including an empty or
				// missing one, shows the badge with that text.
				if (!TextUtils.isEmpty(cartCount) && cartCount.equals("0")) {
					cartCountView.setVisibility(View.GONE);
				} else {
					cartCountView.setVisibility(View.VISIBLE);
					cartCountView.setText(cartCount);
				}
				Logger.logWithTag("lk", "购物车数量" + cartCount);
			}

			@Override
			public void onError(ErrorRequest e) {
				super.onError(e);
				if (e.getErrMsg().equals("您的账号已在另一台设备上登录，请重新登录")){
					AppUtils.openLoginSplash(getActivity());
				}
			}
		};
		request.execute();
	}




	@Override
	public void onDestroy() {
		super.onDestroy();

		// Stops the banner's auto-scroll when the fragment is destroyed.
		bannerView.stopAutoScroll();

	}

	@Override
	public void onLoadMore(@NonNull com.scwang.smartrefresh.layout.api.RefreshLayout refreshlayout) {
		// The page is incremented before the request; for example, after a refresh at page 1, the
		// first load more asks for page 2.
		page ++;
		// 加载更多
		loadGoods(true);
	}

	@Override
	public void onRefresh(@NonNull com.scwang.smartrefresh.layout.api.RefreshLayout refreshlayout) {
		page = 1;
		// 刷新
		loadGoods(hasLoadedGoods);
		hasLoadedGoods = true;
	}
}
