/*
 * Shows images from the intent's "pathList" in a full-screen pager, starting at "position", with
 * dot indicators below. Tapping an image slides the title bar in or out. Without a "type" extra
 * the delete button is shown. Each delete records the current index, removes that path, and
 * refreshes the pager and the dots. Leaving through the back button or system back, or deleting
 * the last image, returns the recorded indices with RESULT_OK, but only if something was deleted.
 * The position field tracks the current page and is updated by the page listener and after each
 * delete.
 */
package com.brasanix.mitao.activity.group;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.gyf.barlibrary.ImmersionBar;
import com.brasanix.mitao.R;
import com.brasanix.mitao.adapter.shop.ImageAdapter;
import com.fensato.www.lib.util.common.DisplayUtil;
import com.brasanix.mitao.utils.listener.OnViewClickListener;

import java.util.ArrayList;
import java.util.List;

public class ImageDetailActivity extends AppCompatActivity implements View.OnClickListener{
    private ViewPager viewPager;
    private ImageAdapter imageAdapter;
    /**
     * One dot per page. It is built only when there are at least two pages and stays null before
     * that.
     */
    private ImageView[] indicators;
    private LinearLayout indicatorLayout;
    private RelativeLayout titleLayout;
    private ImageView backView;
    private ImageView deleteView;
    /**
     * Index into the current pathList, which shrinks as images are deleted.
     */
    private int position;
    private List<String> pathList; //图片路径集合
    /**
     * Each index is relative to the list as it stood after the earlier deletions. For example,
     * deleting index 0 twice from three images records [0, 0].
     */
    private ArrayList<Integer> deleteList = new ArrayList<>(); //删除的position集合
    private String type;
    private Animation pushInAnim;
    private Animation pushOutAnim;
    /**
     * Flips on every image tap to choose whether the in or out animation plays.
     */
    private boolean titleShown = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image_detials_layout);
        initViews();
        initData();
    }

    protected void initViews() {
        viewPager = (ViewPager) findViewById(R.id.viewpager_showbig);
        indicatorLayout = (LinearLayout) findViewById(R.id.shop_indicator);
        titleLayout = (RelativeLayout) findViewById(R.id.title_layout);

        backView = (ImageView) findViewById(R.id.iv_back);
        deleteView = (ImageView) findViewById(R.id.iv_delete);
        backView.setOnClickListener(this);
        deleteView.setOnClickListener(this);

        findViewById(R.id.layout).setOnClickListener(this);

        // Sets the status bar color and treats titleLayout as the title bar. The bar is released
        // in onDestroy.
        ImmersionBar.with(this)
                .statusBarColor(R.color.color_2c2c2c)
                .titleBar(titleLayout)
                .init();

    }

    protected void initData() {
        type = getIntent().getStringExtra("type");
        // Any non-empty "type" hides delete, which leaves a view-only screen.
        if (!TextUtils.isEmpty(type)) {
            deleteView.setVisibility(View.GONE);
        }
        pathList = getIntent().getStringArrayListExtra("pathList");
        position = getIntent().getIntExtra("position",0);

        imageAdapter = new ImageAdapter(pathList,getApplication());
        viewPager.setAdapter(imageAdapter);
        // The current page is set before the listener is added, so the first page fires no
        // selection callback. The dots are set explicitly below instead.
        viewPager.setCurrentItem(position);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The parameter shadows the field, so the outer instance is named explicitly to
                // update the shared position.
                ImageDetailActivity.this.position = position;
                selectIndicator(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        updateIndicators(pathList.size());
        selectIndicator(position);

        imageAdapter.setItemClickListener(new OnViewClickListener() {
            @Override
            public void onViewClick(View view, int position) {
                toggleTitleAnimation();
            }
        });


    }
    /* 根据页面数量更新轮播的小点 */
    private void updateIndicators(int showNum) {
        // With zero or one page the dots are cleared and hidden.
        if (showNum <= 1){
            indicatorLayout.removeAllViews();
            indicatorLayout.setVisibility(View.GONE);
        }else {
            indicatorLayout.setVisibility(View.VISIBLE);
            indicators = new ImageView[showNum];

            indicatorLayout.removeAllViews();
            for (int i = 0; i < showNum; i++) {
                View pointView = LayoutInflater.from(this).inflate(R.layout.indicator_image,null);
                ImageView pointiamge = (ImageView) pointView.findViewById(R.id.indicator_iamge);
                pointiamge.setBackgroundResource(R.drawable.point_green);

                indicators[i] = new ImageView(this);
                // The first dot starts solid and the rest hollow, each spaced 13dp (converted to
                // px) from the one before. selectIndicator then sets the real selection.
                if (i == 0) {
                    indicators[i].setBackgroundResource(R.drawable.point_shop_solid_9dp);
                }else{
                    indicators[i].setBackgroundResource(R.drawable.point_shop_hollow_9dp);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
                    params.setMargins(DisplayUtil.dip2px(this, 13.0F), 0, 0, 0);
                    indicators[i].setLayoutParams(params);
                }
                indicatorLayout.addView(indicators[i]);
            }
        }


    }
    /* 在某个位置选中一个指示点 */
    private void selectIndicator(int identify) {
        int which;
        if (indicators != null) {
            // The modulo keeps the index inside the dot array. With 5 dots, 7 maps to 2. An
            // in-range position maps to itself.
            which = identify % indicators.length;
        } else {
            return;
        }
        for (int i = 0; i < indicators.length; i++) {
            // Every dot is first set solid, and every dot except the selected one is then reset to
            // hollow, which leaves exactly one solid dot.
            indicators[i].setBackgroundResource(R.drawable.point_shop_solid);
            if (which == i) {
                continue;
            }
            indicators[i].setBackgroundResource(R.drawable.point_shop_hollow);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ImmersionBar.with(this).destroy();
    }

    @Override
    public void onBackPressed() {
        // A result is set only when something was deleted, so a caller that gets no result can
        // tell nothing changed.
        if (!deleteList.isEmpty()) {
            Intent intent = new Intent();
            intent.putIntegerArrayListExtra("deleteList",deleteList);
            setResult(RESULT_OK,intent);
        }
        finish();
        super.onBackPressed();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_back:
                if (!deleteList.isEmpty()) {
                    Intent intent = new Intent();
                    intent.putIntegerArrayListExtra("deleteList",deleteList);
                    setResult(RESULT_OK,intent);
                }
                finish();
                break;
            case R.id.iv_delete:
                // The index is recorded before the removal, while it still names the deleted path.
                deleteList.add(position);
                pathList.remove(position);
                imageAdapter.notifyDataSetChanged();
                // The position is read back from the pager after the data change, so the dots and
                // later deletes follow the page it now shows.
                position = viewPager.getCurrentItem();
                updateIndicators(pathList.size());
                selectIndicator(position);

                //当图片全部删除后，返回包含删除position集合
                if (pathList.isEmpty()) {
                    if (!deleteList.isEmpty()) {
                        Intent intent = new Intent();
                        intent.putIntegerArrayListExtra("deleteList",deleteList);
                        setResult(RESULT_OK,intent);
                    }
                    finish();
                }
                break;
        }
    }

    /* 标题栏显示/隐藏的动画 */
    private void toggleTitleAnimation() {
        // Fresh animations are loaded on each tap. clearAnimation stops any running slide first,
        // so quick taps start the new direction at once.
        pushInAnim = AnimationUtils.loadAnimation(getBaseContext(),
                R.anim.push_top_in);
        pushOutAnim = AnimationUtils.loadAnimation(getBaseContext(),
                R.anim.push_top_out);

        if (!titleShown) {
            titleLayout.clearAnimation();
            titleLayout.startAnimation(pushInAnim);
            titleShown = true;
        } else {
            titleLayout.clearAnimation();
            titleLayout.startAnimation(pushOutAnim);
            titleShown = false;
        }
        // The in-animation makes the bar visible, and the out-animation sets it to GONE when it
        // ends, so the bar keeps its final state after the slide.
        pushInAnim.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                titleLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                titleLayout.setVisibility(View.VISIBLE);

            }


        });

        pushOutAnim.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }


            @Override
            public void onAnimationEnd(Animation animation) {
                titleLayout.setVisibility(View.GONE);

            }


        });
    }


}
