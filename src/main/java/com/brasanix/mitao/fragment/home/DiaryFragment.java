/*
 * Shows note categories as tabs over a ViewPager. It fetches the category list, builds a page
 * adapter from it and links the TabLayout to the pager. The diaryTypes and requested fields decide
 * whether onCreateView or setUserVisibleHint starts a fetch, so a request in progress is not
 * normally repeated. It also shows a banner when app notifications are off: one button hides it,
 * and the other opens the app's system settings page and then hides it.
 */
package com.brasanix.mitao.fragment.home;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.design.widget.TabLayout;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fensato.www.lib.util.common.Logger;
import com.fensato.www.http.ApiRequest;
import com.fensato.www.http.request.ErrorRequest;
import com.brasanix.mitao.R;
import com.brasanix.mitao.adapter.home.DiaryViewPagerAdapter;
import com.brasanix.mitao.base.JGBaseApplication;
import com.brasanix.mitao.entity.diary.diaryTypeInfo;
import com.brasanix.mitao.fragment.BaseFragment;
import com.fensato.www.lib.util.common.ToastUtil;
import com.umeng.socialize.utils.ContextUtil;

import java.util.List;

public class DiaryFragment extends BaseFragment implements View.OnClickListener {

    private View rootView;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private DiaryViewPagerAdapter pagerAdapter;
    private RelativeLayout pushLayout;
    private ImageView closeImage;
    private TextView openText;

    @Nullable
    @Override
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_diary, container, false);
            tabLayout = (TabLayout) rootView.findViewById(R.id.tablayout_fragmentdiary);
            viewPager = (ViewPager) rootView.findViewById(R.id.viewpager_fragmentdiary);
            // Keeps up to five category pages on each side of the current one alive instead of
            // recreating them on swipe.
            viewPager.setOffscreenPageLimit(5);
            pushLayout = rootView.findViewById(R.id.layout_fragmentdiary_push);
            closeImage = rootView.findViewById(R.id.img_fragmentdiary_close);
            openText = rootView.findViewById(R.id.tv_fragmentdiary_open);
            openText.setOnClickListener(this);
            closeImage.setOnClickListener(this);
            // setUserVisibleHint may already have started the fetch before the view exists.
            if (!requested) {
                loadDiaryTypes();
            }
        }
        // This runs on every onCreateView call, not only when the view is first built, so the
        // banner matches the current notification setting each time the view is requested again.
        boolean isShow = isNotificationEnabled(JGBaseApplication.getInstance());
        Logger.log("devlog","isShow"+isShow);
        if (!isShow) {
            pushLayout.setVisibility(View.VISIBLE);
        } else {
            pushLayout.setVisibility(View.GONE);
        }

        return rootView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            Logger.log("devlog","diary" +" "+ " isVisibleToUser");
            if (getUserVisibleHint()) {
                // Since && binds tighter than ||, this fetches whenever diaryTypes is null, even
                // with a request already running. For an empty list it fetches only when no
                // request is pending.
                if (diaryTypes == null || diaryTypes.size() == 0 && !requested) {
                    loadDiaryTypes();
                }
            }
        }
    }

    /**
     * Stays null until the first successful response, and is replaced on each later success.
     */
    List<diaryTypeInfo.ResultBean> diaryTypes;
    private boolean requested;

    public void loadDiaryTypes() {
        ApiRequest<diaryTypeInfo> request = new ApiRequest<diaryTypeInfo>(true,
                "api/group/twoGetNoteCat.json", JGBaseApplication.getInstance()
                , diaryTypeInfo.class) {
            @Override
            public void onSuccess(diaryTypeInfo typeInfo) {
                diaryTypes = typeInfo.getResult();
                setupViewPager(diaryTypes);
            }

            @Override
            public void onRequestError(ErrorRequest errorRequest) {
                // A failure clears the flag while no categories are held, so they are requested
                // again the next time the tab becomes visible.
                if (diaryTypes == null || diaryTypes.size() == 0) {
                    requested = false;
                }
            }
        };
        // Set before the request runs. Only onRequestError clears it, and only while no categories
        // are held.
        requested = true;
        request.execute();
    }

    private void setupViewPager(List<diaryTypeInfo.ResultBean> noteCatList) {

        pagerAdapter = null;
        // Each successful fetch builds a fresh adapter from the new list and replaces the previous
        // one.
        pagerAdapter = new DiaryViewPagerAdapter(getChildFragmentManager(), noteCatList);
        viewPager.setAdapter(pagerAdapter);

        tabLayout.setupWithViewPager(viewPager);
        // Queued on the view's message queue, so the tab adjustment runs after setupWithViewPager
        // has finished adding the tabs.
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                ToastUtil.adjustTabLayout(tabLayout, getActivity());
            }
        });
    }


    @SuppressLint("NewApi")
    private boolean isNotificationEnabled(Context context) {
        // Reads the app-wide notification switch through the application instance.
        return NotificationManagerCompat.from(JGBaseApplication.getInstance()).areNotificationsEnabled();
    }

    /**
     * Builds an intent for the system app-details screen of this package. FLAG_ACTIVITY_NEW_TASK
     * is added before startActivity.
     */
    private void openAppSettings() {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            Uri uri = Uri.fromParts("package", ContextUtil.getPackageName(), null);
            intent.setData(uri);
        } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
            intent.setAction(Intent.ACTION_VIEW);
            intent.setClassName("com.android.settings", "com.android.setting.InstalledAppDetails");
            intent.putExtra("com.android.settings.ApplicationPkgName", ContextUtil.getPackageName());
        }
        startActivity(intent);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_fragmentdiary_close:
                //关闭推送显示信息提示
                pushLayout.setVisibility(View.GONE);
                break;
            case R.id.tv_fragmentdiary_open:
                //打开推送
                openAppSettings();
                // The banner is hidden straight away. If notifications are still off, the
                // visibility check in onCreateView shows it again the next time that method runs.
                pushLayout.setVisibility(View.GONE);
                break;
        }
    }
}
