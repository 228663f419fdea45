/*
 * A vertical layout that wraps one list (an AdapterView) or ScrollView and turns a drag past
 * either edge into a pull-to-refresh or pull-to-load gesture. The constructors add a header above
 * everything with a negative top margin. onFinishInflate appends a footer after the XML children
 * and finds the content view, so the view must be inflated from XML with its content inside.
 * onInterceptTouchEvent asks shouldInterceptPull whether the content sits at its top or bottom and
 * records pullDirection. onTouchEvent then shifts the header's top margin on each move, which
 * moves the whole column, and on release either starts a refresh that calls a listener or hides
 * the header again. headerState and footerState use 2 for pulling, 3 for release-to-trigger and 4
 * for busy, and the app must call the matching ...RefreshComplete method to leave 4.
 */
package com.fensato.www.custom.view.SandLRefresh;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.fensato.www.R;

public class JGPullToRefreshView extends LinearLayout {
    /**
     * Raw screen Y of the last touch handled. It is set on ACTION_DOWN during interception and
     * after every move in onTouchEvent, so interception sees the distance since the finger went
     * down while onTouchEvent sees the step since the previous move.
     */
    private int lastTouchY;
    private int headerHeight;
    private int footerHeight;
    private ImageView headerImage;
    private ImageView footerImage;
    private TextView headerText;
    private TextView footerText;
    private TextView lastUpdatedText;
    private ProgressBar headerProgress;
    private ProgressBar footerProgress;
    private Drawable headerArrow;
    private Drawable footerArrow;
    private LayoutInflater inflater;
    /**
     * Starts at 0 and afterwards holds 2, 3 or 4 as assigned below; a value of 4 in either state
     * makes shouldInterceptPull refuse every new pull.
     */
    private int headerState;
    private int footerState;
    private RotateAnimation flipAnimation;
    private RotateAnimation reverseFlipAnimation;
    private View headerView;
    private View footerView;
    private AdapterView<?> adapterView;
    private ScrollView scrollView;
    private OnHeaderRefreshListener headerListener;
    private OnFooterRefreshListener footerListener;
    /**
     * 0是上拉加载，1是下拉刷新
     */
    private int pullDirection;

    public JGPullToRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Only the header can be built here; the footer has to wait for onFinishInflate so that it
        // lands after the children declared in XML.
        init();
    }

    public JGPullToRefreshView(Context context) {
        super(context);
        init();
    }

    private void init() {
        setOrientation(LinearLayout.VERTICAL);

        //旋转动画效果
        flipAnimation = new RotateAnimation(0, -180, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        flipAnimation.setInterpolator(new LinearInterpolator());
        flipAnimation.setDuration(250);
        flipAnimation.setFillAfter(true);

        //重置动画效果
        reverseFlipAnimation = new RotateAnimation(-180, 0, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        reverseFlipAnimation.setInterpolator(new LinearInterpolator());
        reverseFlipAnimation.setDuration(250);
        reverseFlipAnimation.setFillAfter(true);

        inflater = LayoutInflater.from(getContext());
        //头布局在这里初始化，尾布局在onFinishInflate中初始化
        initHeader();
    }

    private void initHeader() {
        //找到头控件布局
        headerView = inflater.inflate(R.layout.refresh_header, this, false);
        headerImage = (ImageView) headerView.findViewById(R.id.pull_to_refresh_image);
        headerText = (TextView) headerView.findViewById(R.id.pull_to_refresh_text);
        lastUpdatedText = (TextView) headerView.findViewById(R.id.pull_to_refresh_updated_at);
        headerProgress = (ProgressBar) headerView.findViewById(R.id.pull_to_refresh_progress);
        headerArrow = headerImage.getDrawable();
        //测量头view的高度
        measureChild(headerView);
        //获取高度
        headerHeight = headerView.getMeasuredHeight();
        //设置高度数值
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, headerHeight);
        //设置负的上边距，将头布局隐藏在屏幕外
        params.topMargin = -headerHeight;
        // The constructor runs before any XML children are added, so the header becomes child 0,
        // and its margin decides where every later child is drawn.
        addView(headerView, params);
    }

    private void initFooter() {
        //设置底部view
        footerView = inflater.inflate(R.layout.refresh_footer, this, false);
        footerImage = (ImageView) footerView.findViewById(R.id.pull_to_load_image);
        footerText = (TextView) footerView.findViewById(R.id.pull_to_load_text);
        footerProgress = (ProgressBar) footerView.findViewById(R.id.pull_to_load_progress);
        footerArrow = footerImage.getDrawable();
        measureChild(footerView);
        footerHeight = footerView.getMeasuredHeight();
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, footerHeight);
        // The footer is appended as the last child with no negative margin; it only comes into
        // view when the header margin drops below -headerHeight.
        addView(footerView, params);
    }


    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The order matters: the footer must already be added so that findContentView counts
        // header, content and footer, and excludes the footer from its scan.
        initFooter();
        findContentView();
    }

    private void findContentView() {
        //获取 此Layout 中的view 数量
        int count = getChildCount();
        // With the header and footer both present, fewer than 3 children means no content view was
        // declared.
        if (count < 3) {
            throw new IllegalArgumentException("This layout must contain 3 child views,and AdapterView or ScrollView must in the second position!");
        }
        //遍历子view，寻找AdapterView或ScrollView
        for (int i = 0; i < count - 1; i++) {
            View view = getChildAt(i);
            if (view instanceof AdapterView<?>) {
                adapterView = (AdapterView<?>) view;
            }
            if (view instanceof ScrollView) {
                scrollView = (ScrollView) view;
            }
        }
        if ((adapterView == null) && (scrollView == null)) {
            throw new IllegalArgumentException("must contain a AdapterView or ScrollView in this layout!");
        }
    }

    //子布局的测量
    private void measureChild(View child) {
        ViewGroup.LayoutParams params = child.getLayoutParams();
        if (params == null) {
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        //x轴的测量规格
        int width = ViewGroup.getChildMeasureSpec(0, 0, params.width);
        int height;
        int tempHeight = params.height;
        //y轴数值测量
        if (tempHeight > 0) {
            //有确定高度时使用 EXACTLY 模式
            height = MeasureSpec.makeMeasureSpec(tempHeight, MeasureSpec.EXACTLY);
        } else {
            height = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        }
        //实现测量组合x，y,的数据测量
        child.measure(width, height);
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Raw screen Y is used so the reading is not disturbed when the layout itself moves under
        // the finger as the margin changes.
        int y = (int) ev.getRawY();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                //记录手指按下时的位置
                lastTouchY = y;
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                //滑动的距离
                int deltaY = y - lastTouchY;
                // Any nonzero distance is enough, with no touch-slop threshold. Returning true
                // takes the gesture away from the child, so later events go to onTouchEvent.
                if (shouldInterceptPull(deltaY)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int y = (int) event.getRawY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                // On release, a margin of 0 or more means the header is fully shown. For the
                // footer, the header must have moved up by its own height plus the footer's.
                // Example with headerHeight 100 and footerHeight 80: a margin of -180 or lower
                // starts loading, while -150 snaps back to -100.
                int topMargin = getHeaderTopMargin();
                int footerTopMargin = Math.abs(topMargin);
                int pullTriggerDistance = headerHeight + footerHeight;
                if (pullDirection == 1) {
                    if (topMargin >= 0) {
                        // 开始刷新
                        startHeaderRefresh();
                    } else {
                        // 还没有执行刷新，重新隐藏
                        setHeaderTopMargin(-headerHeight);
                    }
                } else if (pullDirection == 0) {
                    if (footerTopMargin >= pullTriggerDistance) {
                        // 开始加载
                        startFooterRefresh();
                    } else {
                        //重新隐藏
                        setHeaderTopMargin(-headerHeight);
                    }
                }
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                int deltaY = y - lastTouchY;
                if (pullDirection == 1) {
                    //更新头布局
                    updateHeaderState(deltaY);
                } else if (pullDirection == 0) {
                    //更新尾布局
                    updateFooterState(deltaY);
                }
                lastTouchY = y;
                break;
            }
        }
        return super.onTouchEvent(event);
    }


    //判断是否需要拦截
    private boolean shouldInterceptPull(int deltaY) {
        // 如果当前在刷新状态，自然不存在拦截了
        if ((headerState == 4) || (footerState == 4)) {
            return false;
        }
        // List content is checked for its top edge on a downward drag and for its bottom edge on
        // an upward drag; an empty list has no child and is never intercepted.
        if (adapterView != null) {
            if (deltaY > 0) {// 向下拉动，检测头部状态
                View child = adapterView.getChildAt(0);
                if (child == null) {
                    return false;
                }

                // 第一个可见的条目位置为0，并且顶部为0，说明已经到达顶部
                if ((adapterView.getFirstVisiblePosition() == 0) && (child.getTop() == 0)) {
                    pullDirection = 1;
                    return true;
                }

                // 顶部与内边距相差不超过8像素时也视为到达顶部
                int top = child.getTop();
                int padding = adapterView.getPaddingTop();
                // Example: first child top 10 with padding 4 differs by 6, which is within 8, so
                // the pull is taken as a refresh.
                if ((adapterView.getFirstVisiblePosition() == 0) && (Math.abs(top - padding) <= 8)) {
                    pullDirection = 1;
                    return true;
                }
            } else if (deltaY < 0) {
                // For loading, the last child's bottom must fit within this layout's height and
                // the adapter's final item must be visible.
                View child = adapterView.getChildAt(adapterView.getChildCount() - 1);
                if (child == null) {
                    return false;
                }
                // 如果最后一个条目可见，并且底部对齐
                if ((child.getBottom() <= getHeight()) && (adapterView.getLastVisiblePosition() == (adapterView.getCount() - 1))) {// 最后一个可见条目位置等于adapter总数减1
                    // We need to load more items
                    pullDirection = 0;
                    return true;
                }
            }
        }
        // These ScrollView checks run even when list checks were tried and failed. For the bottom
        // edge, content height must not exceed the visible height plus the scroll offset; with
        // content 2000, height 800 and scrollY 1200, 2000 <= 2000 intercepts.
        if (scrollView != null) {
            View child = scrollView.getChildAt(0);
            if (deltaY > 0 && scrollView.getScrollY() == 0) {
                pullDirection = 1;
                return true;
            } else if (deltaY < 0 && (child.getMeasuredHeight() <= getHeight() + scrollView.getScrollY())) {
                pullDirection = 0;
                return true;
            }
        }

        return false;
    }

    ///下拉刷新时
    private void updateHeaderState(int deltaY) {

        // The headerState != 3 guard makes the release prompt and arrow flip happen once when the
        // threshold is crossed, not on every move. Between -headerHeight and 0 (exclusive) the
        // state returns to 2 on each move; at -headerHeight or below nothing changes.
        int top = applyPullOffset(deltaY);
        if ((top >= 0) && (headerState != 3)) {
            //准备刷新
            headerText.setText("松开后刷新");
            lastUpdatedText.setVisibility(VISIBLE);
            headerImage.clearAnimation();
            headerImage.startAnimation(flipAnimation);
            headerState = 3;
        } else if ((top < 0) && (top > -headerHeight)) {
            //重置状态
            headerImage.clearAnimation();
            headerImage.startAnimation(flipAnimation);
            headerText.setText("下拉刷新");
            headerState = 2;
        }
    }

    //上拉加载更多时
    private void updateFooterState(int deltaY) {
        // The local footerHeight shadows the field and holds the combined trigger distance; at or
        // beyond it the state goes to 3 once, below it back to 2 on each move.
        int bottom = Math.abs(applyPullOffset(deltaY));
        int footerHeight = headerHeight + this.footerHeight;
        if ((bottom >= footerHeight) && (footerState != 3)) {
            footerText.setText("松开后加载");
            footerImage.clearAnimation();
            footerImage.startAnimation(flipAnimation);
            footerState = 3;
        } else if (bottom < footerHeight) {
            footerImage.clearAnimation();
            footerImage.startAnimation(flipAnimation);
            footerText.setText("上拉加载更多");
            footerState = 2;
        }
    }

    /**
     * The finger step moves the header margin by 30% and is truncated toward zero by the int cast.
     * For example, -100 + 7 * 0.3 = -97.9 gives -97. The result is the margin after this step, or
     * the unchanged margin when a guard below stops it.
     */
    private int applyPullOffset(int deltaY) {
        LayoutParams layoutParams = (LayoutParams) headerView.getLayoutParams();

        // 拉动距离按0.3的比例作用到头布局的上边距
        float newTopMargin = layoutParams.topMargin + deltaY * 0.3f;
        // While loading, a downward move stops once the header is back within its hidden range, so
        // a footer pull cannot open the header. Below, while refreshing, an upward move stops at
        // -headerHeight, so it cannot expose the footer. Both guards test the margin before this
        // step, so one move can pass the bound slightly: -99 with deltaY -10 gives -102.
        if ((deltaY > 0) && (pullDirection == 0) && (Math.abs(layoutParams.topMargin) <= headerHeight)) {
            return layoutParams.topMargin;
        }
        if ((deltaY < 0) && (pullDirection == 1) && (Math.abs(layoutParams.topMargin) >= headerHeight)) {
            return layoutParams.topMargin;
        }
        layoutParams.topMargin = (int) newTopMargin;
        headerView.setLayoutParams(layoutParams);
        invalidate();
        return layoutParams.topMargin;
    }

    private void startHeaderRefresh() {
        // State 4 is set first so that shouldInterceptPull ignores further pulls until
        // onHeaderRefreshComplete. A margin of 0 keeps the header fully visible while the listener
        // works.
        headerState = 4;
        setHeaderTopMargin(0);

        headerImage.setVisibility(View.GONE);
        headerImage.clearAnimation();
        // Clearing the drawable drops the rotated arrow; onHeaderRefreshComplete restores it from
        // headerArrow, saved in initHeader.
        headerImage.setImageDrawable(null);
        headerProgress.setVisibility(View.VISIBLE);
        headerText.setText("正在刷新...");
        if (headerListener != null) {
            headerListener.onHeaderRefresh(this);
        }
    }

    private void startFooterRefresh() {
        footerState = 4;
        // 上移头布局，使尾布局完全显示
        setHeaderTopMargin(-(headerHeight + footerHeight));

        footerImage.setVisibility(View.GONE);
        footerImage.clearAnimation();
        footerImage.setImageDrawable(null);
        footerProgress.setVisibility(View.VISIBLE);
        footerText.setText("加载中...");
        if (footerListener != null) {
            footerListener.onFooterRefresh(this);
        }
    }

    private void setHeaderTopMargin(int topMargin) {
        LayoutParams params = (LayoutParams) headerView.getLayoutParams();
        params.topMargin = topMargin;
        // Setting the params requests a new layout; because the header is child 0 of a vertical
        // layout, its margin shifts every following child.
        headerView.setLayoutParams(params);
        invalidate();
    }

    public void setLastUpdated(CharSequence lastUpdated) {
        // A null value hides the line; updateHeaderState shows it again whenever a pull crosses
        // the release threshold.
        if (lastUpdated != null) {
            lastUpdatedText.setVisibility(View.VISIBLE);
            lastUpdatedText.setText(lastUpdated);
        } else {
            lastUpdatedText.setVisibility(View.GONE);
        }
    }

    public void onHeaderRefreshComplete() {
        // The app calls this after its refresh finishes. Until then headerState stays 4 and every
        // pull is refused.
        setHeaderTopMargin(-headerHeight);
        headerImage.setVisibility(View.VISIBLE);
        headerImage.setImageDrawable(headerArrow);
        headerText.setText("下拉刷新");
        headerProgress.setVisibility(View.GONE);
        headerState = 2;
    }

    public void onFooterRefreshComplete() {
        // The footer is hidden by returning the header margin to -headerHeight, the same resting
        // position used for the header.
        setHeaderTopMargin(-headerHeight);
        footerImage.setVisibility(View.VISIBLE);
        footerImage.setImageDrawable(footerArrow);
        footerText.setText("上拉加载更多");
        footerProgress.setVisibility(View.GONE);
        footerState = 2;
    }

    private int getHeaderTopMargin() {
        LayoutParams params = (LayoutParams) headerView.getLayoutParams();
        return params.topMargin;
    }

    public void setOnHeaderRefreshListener(OnHeaderRefreshListener headerRefreshListener) {
        this.headerListener = headerRefreshListener;
    }

    public void setOnFooterRefreshListener(OnFooterRefreshListener footerRefreshListener) {
        this.footerListener = footerRefreshListener;
    }

    /**
     * 下拉刷新监听器
     *
     */
    public interface OnHeaderRefreshListener {
        /**
         * Called from the touch handler as soon as a release passes the threshold; the view stays
         * busy until onHeaderRefreshComplete.
         */
        void onHeaderRefresh(JGPullToRefreshView view);
    }

    /**
     * 上拉加载更多监听器
     *
     */
    public interface OnFooterRefreshListener {
        /**
         * Called from the touch handler when a release pulls the footer fully into view; the view
         * stays busy until onFooterRefreshComplete.
         */
        void onFooterRefresh(JGPullToRefreshView view);
    }
}
