/*
 * Builds the home screen: a banner carousel, a tabbed pager of categories, two hot-topic cards and
 * two note cards with like and follow buttons. onViewCreated binds every view and registers this
 * fragment as the click listener, then loadData starts the banner request and the home page
 * request independently. The home page response is kept in homeData and feeds the tab adapter, the
 * topic cards (always from category 0) and the note cards (from the category at currentPage).
 * Selecting a tab redraws the note cards from the stored homeData. Follow and like clicks send a
 * request using ids that showNotes cached in fields, and a successful request reloads the whole
 * home page so the cards are redrawn from server data.
 */
package com.brasanix.mitao.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.fensato.www.lib.util.common.ActivityNavigator;
import com.fensato.www.lib.util.common.DateFormatter;
import com.fensato.www.lib.util.common.Logger;
import com.fensato.www.lib.util.common.PrefsHelper;
import com.fensato.www.http.ApiRequest;
import com.fensato.www.http.request.ErrorRequest;
import com.facebook.drawee.view.SimpleDraweeView;
import com.brasanix.mitao.R;
import com.brasanix.mitao.activity.MainActivity;
import com.brasanix.mitao.activity.center.MyCaseListActivity;
import com.brasanix.mitao.activity.center.MyMessageActivity;
import com.brasanix.mitao.activity.group.NoteDetailsActivity;
import com.brasanix.mitao.activity.group.TopicDetailsActivity;
import com.brasanix.mitao.activity.home.HomeSearchActivity;
import com.brasanix.mitao.activity.home.UrlActivity;
import com.brasanix.mitao.adapter.home.BannerAdapter;
import com.brasanix.mitao.adapter.home.TabLabelsAdapter;
import com.brasanix.mitao.entity.center.ReturnTrueData;
import com.brasanix.mitao.entity.home.BannerData;
import com.brasanix.mitao.entity.home.HomeData;
import com.brasanix.mitao.utils.helper.SharedPrefs;
import com.brasanix.mitao.utils.helper.AppUtils;
import com.brasanix.mitao.views.BannerView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 首页
 */
public class HomeFragment extends Fragment implements View.OnClickListener {

    /**
     * Fields ending in 1 belong to the first card of a pair and fields ending in 2 to the second,
     * both for topic cards and note cards.
     */
    private SimpleDraweeView headImage1, headImage2,headPic1,headPic2;
    private LinearLayout diaryLayout, pingLayout;
    private TextView titleOne1, titleOne2, titleTwo1, titleTwo2, joinCount1, joinCount2, topicTitle1,
            topicTitle2, topicContent1, topicContent2, topicAddress1, topicAddress2,searchText,
            moreText1, focusButton1, focusButton2, likeCount1, likeCount2, nickName1, nickName2, createTime1, createTime2;
    /**
     * Each holds 0 or 1, copied by showNotes from the note's islike value; toggleLike uses it to
     * choose between adding and removing a like.
     */
    private int liked1, liked2;
    private RelativeLayout topicLayout1, topicLayout2, hotLayout1, hotLayout2;
    private BannerView bannerView;
    private SimpleDraweeView noteImage11, noteImage12, noteImage21, noteImage22;
    private ImageView moreIcon1, likeIcon1, likeIcon2, cancelButton,backButton;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private HomeData homeData;
    /**
     * focused1/focused2 hold 0 or 1 from the note's focus value and decide which follow endpoint
     * setFocus calls; noteId1/noteId2 are the parsed note ids sent to the note detail screen and
     * stay 0 until a note is drawn.
     */
    private int focused1 = 0, focused2 = 0, noteId1, noteId2;
    /**
     * Maps each tab index to its category name; filled from the response in loadHomePage.
     */
    private Map<Integer, String> categoryNames = new HashMap<>();
    /**
     * These start as empty strings, so a follow or like click before showNotes has run sends empty
     * ids rather than null.
     */
    private String userId1 = "", userId2 = "", noteUserId1 = "", noteIdText1 = "", noteTitle1 = "";
    private String noteUserId2 = "", noteIdText2 = "", noteTitle2 = "";
    /**
     * Index of the selected tab, kept so that a reload redraws the notes of the tab the user is
     * on: after a like on tab 2, loadHomePage draws result[2]'s notes, not result[0]'s.
     */
    private int currentPage = 0;
    /**
     * Set by showTopics and read in onClick; both stay null until the first category returns
     * topics, and hotTopic2 needs at least two.
     */
    private HomeData.result.topic hotTopic1, hotTopic2;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates without attaching to the container; all view lookups happen in onViewCreated.
        return inflater.inflate(R.layout.fragment_home, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * The lookups must finish before loadData runs, because the request callbacks write straight
     * into these view fields.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tabLayout = view.findViewById(R.id.jgTLlabels);
        viewPager = view.findViewById(R.id.jgVPlabels);
        headImage1 = view.findViewById(R.id.jgSDheadimage1);
        headImage2 = view.findViewById(R.id.jgSDheadimage2);
        titleOne1 = view.findViewById(R.id.jgTVtitleone1);
        titleOne2 = view.findViewById(R.id.jgTVtitleone2);
        titleTwo1 = view.findViewById(R.id.jgTVtitletwo1);
        titleTwo2 = view.findViewById(R.id.jgTVtitletwo2);
        joinCount1 = view.findViewById(R.id.num);
        joinCount2 = view.findViewById(R.id.num1);
        topicTitle1 = view.findViewById(R.id.jgTVtopictitle1);
        topicTitle2 = view.findViewById(R.id.jgTVtopictitle2);
        topicContent1 = view.findViewById(R.id.jgTVtopicnr1);
        topicContent2 = view.findViewById(R.id.jgTVtopicnr2);
        topicAddress1 = view.findViewById(R.id.jgTVtopicadd1);
        topicAddress2 = view.findViewById(R.id.jgTVtopicadd2);
        topicLayout1 = view.findViewById(R.id.jgRLtopic1);
        topicLayout2 = view.findViewById(R.id.jgRLtopic2);
        // Both note cards start hidden and only become visible once showNotes draws a list with at
        // least one note.
        topicLayout1.setVisibility(View.GONE);
        topicLayout2.setVisibility(View.GONE);
        topicLayout1.setOnClickListener(this);
        topicLayout2.setOnClickListener(this);
        headPic1 = view.findViewById(R.id.jgSDheadpic1);
        headPic2 = view.findViewById(R.id.jgSDheadpic2);
        bannerView = view.findViewById(R.id.jgBNbanner);
        searchText = view.findViewById(R.id.jgETsearch);
        searchText.setOnClickListener(this);
        cancelButton = view.findViewById(R.id.jgTVcancel);
        cancelButton.setOnClickListener(this);
        backButton = view.findViewById(R.id.sSearchTopIVBack);
        backButton.setOnClickListener(this);
        hotLayout2 = view.findViewById(R.id.jgRLhot2);
        hotLayout1 = view.findViewById(R.id.jgRLhot1);
        hotLayout1.setOnClickListener(this);
        hotLayout2.setOnClickListener(this);
        diaryLayout = view.findViewById(R.id.jgmyriji);//我的日记
        diaryLayout.setOnClickListener(this);
        pingLayout = view.findViewById(R.id.jgmyceping);//我的测评
        pingLayout.setOnClickListener(this);
        noteImage11 = view.findViewById(R.id.image11);
        noteImage12 = view.findViewById(R.id.image12);
        noteImage21 = view.findViewById(R.id.image21);
        noteImage22 = view.findViewById(R.id.image22);
        moreIcon1 = view.findViewById(R.id.jgIVmore1);
        moreIcon1.setOnClickListener(this);
        moreText1 = view.findViewById(R.id.jgTVmore1);
        moreText1.setOnClickListener(this);
        focusButton1 = view.findViewById(R.id.focus);
        focusButton1.setOnClickListener(this);
        focusButton2 = view.findViewById(R.id.focus2);
        focusButton2.setOnClickListener(this);
        likeCount1 = view.findViewById(R.id.lickcount1);
        likeCount2 = view.findViewById(R.id.likecount2);
        nickName1 = view.findViewById(R.id.name1);
        nickName2 = view.findViewById(R.id.name2);
        createTime1 = view.findViewById(R.id.createTime1);
        createTime2 = view.findViewById(R.id.createTime2);
        likeIcon1 = view.findViewById(R.id.islike1);
        likeIcon2 = view.findViewById(R.id.islike2);
        likeIcon1.setOnClickListener(this);
        likeIcon2.setOnClickListener(this);

        // Only page selection is handled; the scroll callbacks are empty.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // homeData is assigned before the adapter is set in loadHomePage, so a selection
                // can only arrive once it is non-null. The pager is hidden when the selected
                // category has no videos and shown again when a category with videos is selected;
                // the tab strip stays usable either way.
                if (homeData.getResult().get(position).getVideo().size() == 0) {
                    viewPager.setVisibility(View.GONE);
                } else {
                    viewPager.setVisibility(View.VISIBLE);
                }
                // currentPage is recorded before drawing so a later reload returns to this tab.
                // JSON and null errors thrown while drawing are swallowed, leaving the cards with
                // whatever was drawn before the failure.
                try {
                    currentPage = position;
                    showNotes(homeData.getResult().get(position).getNote());
                } catch (JSONException e) {

                } catch (NullPointerException e) {

                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Runs once per view creation, after all listeners are in place.
        loadData();
    }

    /**
     * 加载数据
     */
    private void loadData() {
        AppUtils.enabled = false;
        // The banner request and the home page request are independent; the banner result only
        // reaches showBanner, so the order in which the two responses arrive does not matter.
        ApiRequest<BannerData> apiRequest = new ApiRequest<BannerData>("api/banner/queryByCode", getContext(), BannerData.class) {
            @Override
            public void onSuccess(BannerData data) {
                showBanner(data);
            }

            @Override
            public void onRequestError(ErrorRequest errorRequest) {
                super.onRequestError(errorRequest);
                // The error message must match the fixed logged-in-on-another-device text exactly;
                // only then is the login splash opened. Other errors get only the base ApiRequest
                // handling.
                if (errorRequest.getErrMsg().equals("您的账号已在另一台设备上登录，请重新登录")){
                    AppUtils.openLoginSplash(getActivity());
                }
            }
        };
        // The banner set is chosen by the fixed code sent as bannerCode.
        apiRequest.addParam("bannerCode", "PAGE_INDEX");
        apiRequest.execute();
        // The home page request is started right after the banner request, without waiting for its
        // response.
        loadHomePage();
    }

    @Override
    public void onClick(View v) {
        // Every branch dispatches on the clicked view's id; views not listed fall through with no
        // action.
        switch (v.getId()) {
            case R.id.jgRLhot1:
                // Nothing to open until showTopics has assigned a first topic.
                if (hotTopic1 == null) {
                    break;
                }
                String referenceUserId = hotTopic1.getUserId();
                // The topic id arrives as a string and is parsed to int here; a non-numeric id
                // throws NumberFormatException.
                int thmeId = Integer.parseInt(hotTopic1.getId());
                String themeName = hotTopic1.getTitle();
                // The topic title is sent twice, once as themeName and once as title.
                String title = hotTopic1.getTitle();
                String content = hotTopic1.getSecondTitle();
                ActivityNavigator.startActivity(getActivity(), TopicDetailsActivity.class, false, true,
                        "referenceUserId",referenceUserId,
                        "themeId",thmeId,
                        "themeName",themeName,
                        "title",title,
                        "content",content);
                break;
            case R.id.jgRLhot2:
                // Same rules as the first hot topic; hotTopic2 is assigned only when the first
                // category has two or more topics.
                String referenceUserId2 = hotTopic2.getUserId();
                int thmeId2 = Integer.parseInt(hotTopic2.getId());
                String themeName2 = hotTopic2.getTitle();
                String title2 = hotTopic2.getTitle();
                String content2 = hotTopic2.getSecondTitle();
                ActivityNavigator.startActivity(getActivity(), TopicDetailsActivity.class, false, true,
                        "referenceUserId",referenceUserId2,
                        "themeId",thmeId2,
                        "themeName",themeName2,
                        "title",title2,
                        "content",content2);
                break;
            case R.id.jgRLtopic1:
                // Sends the id of the note last drawn in this card; the two card cases differ only
                // in which cached id they pass.
                ActivityNavigator.startActivity(getActivity(), NoteDetailsActivity.class, false, true, "noteId", noteId1);
                break;
            case R.id.jgRLtopic2:
                ActivityNavigator.startActivity(getActivity(), NoteDetailsActivity.class, false, true, "noteId", noteId2);
                break;
            case R.id.jgETsearch:
                ActivityNavigator.startActivity(getActivity(), HomeSearchActivity.class, false, true);
                break;
            case R.id.jgTVcancel:
                ActivityNavigator.startActivity(getActivity(), MyMessageActivity.class, false, true);
                break;
            case R.id.sSearchTopIVBack:
                ActivityNavigator.startActivity(getActivity(), UrlActivity.class, false, true);
                break;
            case R.id.jgmyceping:
                // Returns to MainActivity with "jumptowhere" set to "5"; the more icon and the
                // more text below both send "3".
                ActivityNavigator.startActivity(getActivity(), MainActivity.class, true, true, "jumptowhere", "5");
                break;
            case R.id.jgmyriji:
                // Passes the stored userID preference as "uid".
                ActivityNavigator.startActivity(getActivity(), MyCaseListActivity.class, false, true, "uid", PrefsHelper.getString(getContext(), "userID"));
                break;
            case R.id.jgIVmore1:
                ActivityNavigator.startActivity(getActivity(), MainActivity.class, true, true, "jumptowhere", "3");
                break;
            case R.id.jgTVmore1:
                ActivityNavigator.startActivity(getActivity(), MainActivity.class, true, true, "jumptowhere", "3");
                break;
            case R.id.focus:
                // Passes the follow state and author id cached by the last showNotes draw for this
                // card.
                setFocus(focused1, userId1);
                break;
            case R.id.focus2:
                setFocus(focused2, userId2);
                break;
            case R.id.islike1:
                // Passes the like state, author id, note id and title cached by the last showNotes
                // draw for this card.
                toggleLike(liked1, noteUserId1, noteIdText1, noteTitle1);
                break;
            case R.id.islike2:
                toggleLike(liked2, noteUserId2, noteIdText2, noteTitle2);
                break;
        }
    }

    /**
     * 加载首页
     */
    private void loadHomePage() {
        // Called on first load and again after each successful follow or like, so each call
        // rebuilds the tabs and redraws every card.
        ApiRequest<HomeData> apiRequest = new ApiRequest<HomeData>("api/homePage/queryHomePage", getContext(), HomeData.class) {
            @Override
            public void onSuccess(HomeData data) {
                try {
                    // Logs the category count.
                    Logger.debug(data.getResult().size() + "");
                    // homeData is stored before the adapter is set; onPageSelected relies on this
                    // order.
                    homeData = data;
                    // Entries are written by index, so a category's name is stored under the same
                    // number as its tab.
                    for (int i = 0; i < data.getResult().size(); i++) {
                        categoryNames.put(i, data.getResult().get(i).getCategoryName());
                    }
                    // A new adapter is built on every success and setupWithViewPager rebuilds the
                    // tabs from it.
                    TabLabelsAdapter adapter = new TabLabelsAdapter(getChildFragmentManager(), data);
                    viewPager.setAdapter(adapter);
                    tabLayout.setupWithViewPager(viewPager);
                    // Only category 0's video list is checked here; later selections are handled
                    // in onPageSelected.
                    if (data.getResult().get(0).getVideo().size() == 0) {
                        viewPager.setVisibility(View.GONE);
                    }
                    // Topics always come from category 0 while notes come from the current tab; a
                    // null anywhere in the data ends the drawing silently through the catch below.
                    showTopics(data);
                    // Example: with currentPage 2 after a like on tab 2, this draws result[2]'s
                    // note list.
                    showNotes(data.getResult().get(currentPage).getNote());
                } catch (NullPointerException e) {

                }
            }

            @Override
            public void onRequestError(ErrorRequest errorRequest) {
                super.onRequestError(errorRequest);
                if (errorRequest.getErrMsg().equals("您的账号已在另一台设备上登录，请重新登录")){
                    AppUtils.openLoginSplash(getActivity());
                }
            }
        };
        apiRequest.addParam("userID", PrefsHelper.getString(getContext(), "userID"));
        apiRequest.execute();
    }

    /**
     * 显示轮播图
     *
     * @param data 轮播图信息
     */
    private void showBanner(BannerData data) {
        // Each call replaces the banner adapter with one built from the new data.
        bannerView.setAdapter(new BannerAdapter(data, getContext()));
        bannerView.startAutoScroll(2000, 2000);
    }

    /**
     * 显示热门话题
     *
     * @param data 页面信息
     */
    private void showTopics(HomeData data) {
        // Only the first two topics of the first category are shown. With 0 both cards are hidden.
        // With 1 only the first is shown. With 2 or more the first two topics fill both cards.
        switch (data.getResult().get(0).getTopic().size()) {
            case 0:
                hotLayout1.setVisibility(View.GONE);
                hotLayout2.setVisibility(View.GONE);
                break;
            case 1:
                // hotTopic2 keeps whatever it held before, but its card is hidden here so it
                // cannot be clicked.
                hotTopic1 = data.getResult().get(0).getTopic().get(0);
                hotLayout1.setVisibility(View.VISIBLE);
                hotLayout2.setVisibility(View.GONE);
                // The main image string is parsed to a Uri and handed to the Fresco view to load.
                headImage1.setImageURI(Uri.parse(hotTopic1.getMainImage()));
                titleOne1.setText(hotTopic1.getTitle());
                titleOne2.setText(hotTopic1.getSecondTitle());
                joinCount1.setText(hotTopic1.getJoinCount());
                break;
            default:
                hotTopic1 = data.getResult().get(0).getTopic().get(0);
                hotTopic2 = data.getResult().get(0).getTopic().get(1);
                hotLayout1.setVisibility(View.VISIBLE);
                hotLayout2.setVisibility(View.VISIBLE);
                headImage1.setImageURI(Uri.parse(hotTopic1.getMainImage()));
                headImage2.setImageURI(Uri.parse(hotTopic2.getMainImage()));
                titleOne1.setText(hotTopic1.getTitle());
                titleOne2.setText(hotTopic1.getSecondTitle());
                titleTwo1.setText(hotTopic2.getTitle());
                titleTwo2.setText(hotTopic2.getSecondTitle());
                joinCount1.setText(hotTopic1.getJoinCount());
                joinCount2.setText(hotTopic2.getJoinCount());
                break;
        }
    }

    /**
     * 关注或者取消关注
     * @param focused 是否已关注
     * @param userId 被操作的用户ID
     */
    public void setFocus(int focused, final String userId) {
        // 0 selects addFocus and any other value selects cancelFocus. Example: a card drawn as
        // "已关注" has focused1 == 1, so its click calls cancelFocus.
        String apiName = focused == 0 ? "api/personal/addFocus" : "api/personal/cancelFocus";
        ApiRequest<ReturnTrueData> apiRequest = new ApiRequest<ReturnTrueData>(apiName, getActivity(), ReturnTrueData.class) {
            @Override
            public void onSuccess(ReturnTrueData data) {
                // The button text and focused flags are not flipped locally; they are redrawn from
                // the server response by the reload.
                loadHomePage();
            }

            @Override
            public void onRequestError(ErrorRequest errorRequest) {
                // Unlike the two load requests, this handler does not call super, so only the
                // relogin case is handled.
                if (errorRequest.getErrMsg().equals("您的账号已在另一台设备上登录，请重新登录")){
                    AppUtils.openLoginSplash(getActivity());
                }
            }
        };
        // The follower's head image and name come from SharedPrefs, whereas toggleLike reads the
        // same keys through PrefsHelper.
        apiRequest.addParam("headImageUrl", SharedPrefs.getString(getActivity(), "user_headimage"));
        String name = SharedPrefs.getString(getActivity(), "user_nickname");
        // An empty nickname falls back to the stored phone number: nickname "" sends user_tel as
        // userName.
        apiRequest.addParam("userName", name.isEmpty() ? SharedPrefs.getString(getActivity(), "user_tel") : name);
        apiRequest.addParam("focusOn", userId);
        apiRequest.execute();
    }

    /**
     * 显示热门笔记
     */
    private void showNotes(List<HomeData.result.note> noteList) {
        // Only up to two notes are drawn. With 0 both cards are hidden. A list of three or more
        // draws its first two notes.
        switch (noteList.size()) {
            case 0:
                topicLayout1.setVisibility(View.GONE);
                topicLayout2.setVisibility(View.GONE);
                break;
            case 1:
                // islike 0 draws the normal icon and stores 0; any other value draws the pressed
                // icon and stores 1.
                if (noteList.get(0).getIslike() == 0) {
                    likeIcon1.setBackgroundResource(R.drawable.icon_prise_normal);
                    liked1 = 0;
                } else {
                    likeIcon1.setBackgroundResource(R.drawable.icon_prise_press);
                    liked1 = 1;
                }
                // focus 0 shows "+ 关注" and stores 0; any other value shows "已关注" and stores 1.
                if (noteList.get(0).getFocus() == 0) {
                    focusButton1.setText("+ 关注");
                    focused1 = 0;
                } else {
                    focusButton1.setText("已关注");
                    focused1 = 1;
                }
                // The author id is stored twice: noteUserId1 feeds the like request and userId1
                // feeds the follow request.
                noteUserId1 = noteList.get(0).getUserId();
                noteIdText1 = noteList.get(0).getId();
                noteTitle1 = noteList.get(0).getTitle();
                // The raw creation time is turned into display text by DateFormatter.formatTime.
                createTime1.setText(DateFormatter.formatTime(noteList.get(0).getCreateTime()));
                nickName1.setText(noteList.get(0).getNickName());
                likeCount1.setText(noteList.get(0).getLikeCount());
                userId1 = noteList.get(0).getUserId();
                topicAddress1.setText(noteList.get(0).getPosition());
                // The string id is parsed to int for the detail screen; a non-numeric id throws
                // NumberFormatException.
                noteId1 = Integer.parseInt(noteList.get(0).getId());
                topicLayout1.setVisibility(View.VISIBLE);
                topicLayout2.setVisibility(View.GONE);
                topicTitle1.setText(noteList.get(0).getTitle());
                topicContent1.setText(noteList.get(0).getContent());
                headPic1.setImageURI(Uri.parse(noteList.get(0).getHeadImageUrl()));
                // For "image" notes the media is a JSON array of objects with a "url" key; the
                // first url fills the first thumbnail and the second, if present, fills and shows
                // the second one.
                if (noteList.get(0).getMediaType().equals("image")) {
                    com.alibaba.fastjson.JSONArray jsonArray = JSON.parseArray(noteList.get(0).getMedia().toString());
                    if (jsonArray.size() >= 1) {
                        noteImage11.setImageURI(Uri.parse(jsonArray.getJSONObject(0).getString("url")));
                    }
                    if (jsonArray.size() >= 2) {
                        noteImage12.setImageURI(Uri.parse(jsonArray.getJSONObject(1).getString("url")));
                        noteImage12.setVisibility(View.VISIBLE);
                    }
                }
                break;
            default:
                // Notes 0 and 1 fill cards 1 and 2 using the same rules as the single-note branch,
                // applied to both cards.
                if (noteList.get(0).getIslike() == 0) {
                    likeIcon1.setBackgroundResource(R.drawable.icon_prise_normal);
                    liked1 = 0;
                } else {
                    likeIcon1.setBackgroundResource(R.drawable.icon_prise_press);
                    liked1 = 1;
                }
                if (noteList.get(1).getIslike() == 0) {
                    likeIcon2.setBackgroundResource(R.drawable.icon_prise_normal);
                    liked2 = 0;
                } else {
                    likeIcon2.setBackgroundResource(R.drawable.icon_prise_press);
                    liked2 = 1;
                }
                // Logs both author ids.
                Logger.info(noteList.get(0).getUserId());
                Logger.info(noteList.get(1).getUserId());
                noteUserId1 = noteList.get(0).getUserId();
                noteIdText1 = noteList.get(0).getId();
                noteTitle1 = noteList.get(0).getTitle();
                noteUserId2 = noteList.get(1).getUserId();
                noteIdText2 = noteList.get(1).getId();
                noteTitle2 = noteList.get(1).getTitle();
                if (noteList.get(0).getFocus() == 0) {
                    focusButton1.setText("+ 关注");
                    focused1 = 0;
                } else {
                    focusButton1.setText("已关注");
                    focused1 = 1;
                }
                if (noteList.get(1).getFocus() == 0) {
                    focusButton2.setText("+ 关注");
                    focused2 = 0;
                } else {
                    focusButton2.setText("已关注");
                    focused2 = 1;
                }
                createTime1.setText(DateFormatter.formatTime(noteList.get(0).getCreateTime()));
                createTime2.setText(DateFormatter.formatTime(noteList.get(1).getCreateTime()));
                nickName1.setText(noteList.get(0).getNickName());
                nickName2.setText(noteList.get(1).getNickName());
                likeCount1.setText(noteList.get(0).getLikeCount());
                likeCount2.setText(noteList.get(1).getLikeCount());
                topicAddress1.setText(noteList.get(0).getPosition());
                topicAddress2.setText(noteList.get(1).getPosition());
                noteId1 = Integer.parseInt(noteList.get(0).getId());
                noteId2 = Integer.parseInt(noteList.get(1).getId());
                userId1 = noteList.get(0).getUserId();
                userId2 = noteList.get(1).getUserId();
                topicLayout1.setVisibility(View.VISIBLE);
                topicLayout2.setVisibility(View.VISIBLE);
                topicTitle1.setText(noteList.get(0).getTitle());
                topicTitle2.setText(noteList.get(1).getTitle());
                topicContent1.setText(noteList.get(0).getContent());
                topicContent2.setText(noteList.get(1).getContent());
                headPic1.setImageURI(Uri.parse(noteList.get(0).getHeadImageUrl()));
                headPic2.setImageURI(Uri.parse(noteList.get(1).getHeadImageUrl()));
                // An "image" note fills up to two thumbnails from its url array, for example three
                // images show only the first two urls. A "video" note's media is parsed as a JSON
                // object instead, and its "videoImage" becomes the only thumbnail.
                if (noteList.get(0).getMediaType().equals("image")){
                    com.alibaba.fastjson.JSONArray jsonArray = JSON.parseArray(noteList.get(0).getMedia().toString());
                    if (jsonArray.size() != 0){
                        if (jsonArray.size() == 1){
                            noteImage11.setImageURI(Uri.parse(jsonArray.getJSONObject(0).getString("url")));
                            // With exactly one image the second thumbnail is hidden until a
                            // later draw with two or more images shows it again.
                            noteImage12.setVisibility(View.GONE);
                        }else if (jsonArray.size() >= 2){
                            noteImage11.setImageURI(Uri.parse(jsonArray.getJSONObject(0).getString("url")));
                            noteImage12.setVisibility(View.VISIBLE);
                            noteImage12.setImageURI(Uri.parse(jsonArray.getJSONObject(1).getString("url")));
                        }

                    }
                }else if (noteList.get(0).getMediaType().equals("video")){
                    JSONObject jsonObject = JSON.parseObject(noteList.get(0).getMedia().toString());
                    noteImage11.setImageURI(Uri.parse(jsonObject.getString("videoImage")));
                    noteImage12.setVisibility(View.GONE);
                }
                // Same media rules for the second note, drawn into noteImage21 and noteImage22.
                if (noteList.get(1).getMediaType().equals("image")){
                    com.alibaba.fastjson.JSONArray jsonArray = JSON.parseArray(noteList.get(1).getMedia().toString());
                    if (jsonArray.size() != 0){
                        if (jsonArray.size() == 1){
                            noteImage21.setImageURI(Uri.parse(jsonArray.getJSONObject(0).getString("url")));
                            noteImage22.setVisibility(View.GONE);
                        }else if (jsonArray.size()>= 2){
                            noteImage21.setImageURI(Uri.parse(jsonArray.getJSONObject(0).getString("url")));
                            noteImage22.setVisibility(View.VISIBLE);
                            noteImage22.setImageURI(Uri.parse(jsonArray.getJSONObject(1).getString("url")));
                        }
                    }
                }else if (noteList.get(1).getMediaType().equals("video")){
                    JSONObject jsonObject = JSON.parseObject(noteList.get(1).getMedia().toString());
                    noteImage21.setImageURI(Uri.parse(jsonObject.getString("videoImage")));
                    noteImage22.setVisibility(View.GONE);
                }
                break;
        }
    }

    /**
     * 点赞或者取消点赞
     */
    private void toggleLike(int liked, final String themeUserId, final String themeId, final String themeName) {
        // liked 0 selects the add-like endpoint and any other value the remove endpoint.
        String apiName = liked == 0 ? "api/group/addLikePush" : "api/sys/common/group/meetao_note-dellike-action.json";
        ApiRequest<ReturnTrueData> apiRequest = new ApiRequest<ReturnTrueData>(apiName, getContext(), ReturnTrueData.class) {
            @Override
            public void onSuccess(ReturnTrueData data) {
                // The page is reloaded only when the response reports a true result; this request
                // has no error override, so the base ApiRequest handling applies.
                if (data.isResult()) {
                    loadHomePage();
                }
            }
        };
        // Only adding a like sends these extra fields: the note author as recipient, the sender's
        // id, name and head image, and the note's id and title as theme fields. The name falls
        // back to the phone number when the nickname is empty.
        if (liked == 0) {
            apiRequest.addParam("sendTo", themeUserId);
            apiRequest.addParam("sendFrom", PrefsHelper.getString(getContext(), "userID"));
            String name = PrefsHelper.getString(getContext(), "user_nickname");
            apiRequest.addParam("senderName", name.isEmpty() ? PrefsHelper.getString(getContext(), "user_tel") : name);
            apiRequest.addParam("senderHeadImgUrl", PrefsHelper.getString(getContext(), "user_headimage"));
            apiRequest.addParam("themeId", themeId);
            apiRequest.addParam("themeName", themeName);
        }
        // Both endpoints receive noteId, which carries the same value as themeId.
        apiRequest.addParam("noteId", themeId);
        apiRequest.execute();
    }
}
