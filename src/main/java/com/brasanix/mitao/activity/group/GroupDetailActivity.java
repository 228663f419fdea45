/*
 * Shows a group's detail screen: tabbed pages, a search button, and a draggable write button that
 * opens a release panel with note and video choices. The group id comes from the "groupId" extra
 * (93 if absent) and is copied into the static currentGroupId on create and on every resume. The
 * value therefore belongs to whichever instance resumed last, and search and release navigation
 * send it. The screen size measured once in onCreate bounds the drag. A touch shorter than 200 ms
 * from down to up opens the release panel, and its close button and both post choices hide it
 * again.
 */
package com.brasanix.mitao.activity.group;

import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.fensato.www.lib.util.common.ActivityNavigator;
import com.brasanix.mitao.R;
import com.brasanix.mitao.adapter.GroupDetailViewPagerAdapter;
import com.fensato.www.lib.util.common.ToastUtil;
import com.brasanix.mitao.utils.base.BaseActivity;
import com.brasanix.mitao.utils.helper.AppUtils;

public class GroupDetailActivity extends BaseActivity implements View.OnClickListener {

    public Context context;
    public TabLayout tabLayout;
    public ViewPager viewPager;
    public ImageButton backButton, searchButton;

    public RelativeLayout releaseLayout;

    private ImageButton writeButton;

    /**
     * Static, so every instance and any other class share one value; onResume restores it from
     * this instance's groupId.
     */
    public static int currentGroupId = 93;

    private int groupId = 93;

    /**
     * Timestamps of the last down and up on the write button, compared to tell a tap from a drag.
     */
    public long touchDownTime = 0;
    public long touchUpTime = 0;

    /**
     * Raw screen position of the previous touch event, reset after each move so every move adds
     * only the distance since the last event.
     */
    private int touchStartX;
    private int touchStartY;

    private RelativeLayout.LayoutParams writeButtonParams;

    private int screenWidth;
    private int screenHeight;
    private int bottomOffset;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_g_groupdetail);
        context = this;
        groupId = getIntent().getIntExtra("groupId", 93);
        currentGroupId = groupId;
        Log.d("info", "groupId======" + currentGroupId);
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);

        if (ToastUtil.isNetworkConnected(this)) {
            bottomOffset = 66;
        }
        // Drag limit height: the display height minus bottomOffset, which is 66 only when
        // ToastUtil reports a connection and 0 otherwise. Example: 1920 with a connection gives
        // 1854.
        screenHeight = size.y - bottomOffset;
        screenWidth = size.x;

        initViews();
        setupPager();
    }

    @Override
    protected void onResume() {
        super.onResume();
        currentGroupId = groupId;
    }

    protected void initViews() {
        tabLayout = (TabLayout) findViewById(R.id.tablayout_groupdetails);
        viewPager = (ViewPager) findViewById(R.id.viewpager_groupdetails);
        backButton = (ImageButton) findViewById(R.id.imgbtn_groupdetails_back);
        searchButton = (ImageButton) findViewById(R.id.imgbtn_groupdetails_search);
        searchButton.setOnClickListener(this);

        releaseLayout = (RelativeLayout) findViewById(R.id.layout_g_groupdetail_release);
        releaseLayout.setOnClickListener(this);
        findViewById(R.id.btn_g_groupdetails_close).setOnClickListener(this);
        findViewById(R.id.img_g_releaseimg).setOnClickListener(this);
        findViewById(R.id.img_g_releasevideo).setOnClickListener(this);
    }

    protected void setupPager() {
        GroupDetailViewPagerAdapter adapter = new GroupDetailViewPagerAdapter(getSupportFragmentManager());

        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
        // Keeps up to two pages on each side of the current one alive.
        viewPager.setOffscreenPageLimit(2);
        backButton.setOnClickListener(this);
        writeButton = (ImageButton) findViewById(R.id.imgbtn_groupreal_write);
        // Hidden when AppUtils.enabled is false; onPageSelected checks the same flag before
        // showing it again.
        if(!AppUtils.enabled){
            writeButton.setVisibility(View.GONE);
        }

        writeButtonParams = (RelativeLayout.LayoutParams) writeButton.getLayoutParams();
        //跟随滑动实现
        writeButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        touchDownTime = 0;
                        touchStartX = (int) event.getRawX();
                        touchStartY = (int) event.getRawY();
                        touchDownTime = System.currentTimeMillis();
                        break;
                    case MotionEvent.ACTION_MOVE:

                        // Distance since the previous event in raw coordinates. Example: start x
                        // 100 and now 130 gives 30, so a left edge at 200 moves to 230.
                        int moveX = (int) event.getRawX() - touchStartX;
                        int moveY = (int) event.getRawY() - touchStartY;

                        int left = writeButton.getLeft() + moveX;
                        int right = writeButton.getRight() + moveX;
                        int top = writeButton.getTop() + moveY;
                        int bottom = writeButton.getBottom() + moveY;

                        // These checks keep the button inside 0..screenWidth by 0..screenHeight at
                        // its current size. Example: width 120 and right 1100 on a 1080 screen
                        // gives right 1080 and left 960.
                        if (left < 0) {
                            left = 0;
                            right = left + writeButton.getWidth();
                        }

                        if (right > screenWidth) {
                            right = screenWidth;
                            left = right - writeButton.getWidth();
                        }

                        if (top < 0) {
                            top = 0;
                            bottom = top + writeButton.getHeight();
                        }

                        if (bottom > screenHeight) {
                            bottom = screenHeight;
                            top = bottom - writeButton.getHeight();
                        }
                        Log.i("zmt", "执行move++++++++++++++++++++++++++++left===" + left+"right===="+right);
                        // Positions the button directly by its new bounds.
                        writeButton.layout(left, top, right, bottom);
                        writeButtonParams = (RelativeLayout.LayoutParams) writeButton.getLayoutParams();
                        touchStartX = (int) event.getRawX();
                        touchStartY = (int) event.getRawY();
                        break;

                    case MotionEvent.ACTION_UP:
                        touchUpTime = System.currentTimeMillis();
                        // Only the time between down and up is checked, not how far the finger
                        // moved.
                        if (touchUpTime - touchDownTime < 200) {
                            releaseLayout.setVisibility(View.VISIBLE);
                        }
                        break;
                }
                return false;
            }
        });

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The write button appears only on the first page, and only when AppUtils.enabled
                // is set.
                if (position == 0 && AppUtils.enabled) {
                    writeButton.setVisibility(View.VISIBLE);
                } else {
                    writeButton.setVisibility(View.GONE);
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }


    @Override

    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.imgbtn_groupdetails_back:
                finish();
                break;

            case R.id.imgbtn_groupdetails_search:
                // The search screen gets the id as a String extra, while the release screens below
                // get it as an int.
                ActivityNavigator.navigate(GroupDetailActivity.this, GroupSearchIndexActivity.class, false, true, "groupId", "" + currentGroupId);
                break;

            case R.id.btn_g_groupdetails_close:
                releaseLayout.setVisibility(View.GONE);
                break;

            case R.id.img_g_releaseimg:

                ActivityNavigator.navigate(GroupDetailActivity.this, ReleaseNoteActivity.class, false, true, "title", "发布笔记", "groupId", currentGroupId);
                releaseLayout.setVisibility(View.GONE);
                break;

            case R.id.img_g_releasevideo:

                ActivityNavigator.navigate(GroupDetailActivity.this, ReleaseVideoActivity.class, false, true, "title", "发布笔记", "groupId", currentGroupId);
                releaseLayout.setVisibility(View.GONE);
                break;

            default:
                break;

        }

    }


}
