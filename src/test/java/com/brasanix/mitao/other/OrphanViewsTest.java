package com.brasanix.mitao.other;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.brasanix.mitao.R;
import com.brasanix.mitao.tencent.views.LinControllerView;
import com.fensato.www.custom.DatePickerPopup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.atomic.AtomicInteger;

/** Views nothing in the app uses yet, checked on the rules their code states. */
@RunWith(RobolectricTestRunner.class)
public class OrphanViewsTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void lineControllerReadsItsAttributesByIndex() {
        LinControllerView row = new LinControllerView(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.lcv0Name, "昵称")
                .addAttribute(R.attr.lcv4IsSwitch, "true")
                .addAttribute(R.attr.lcv6Image, "@drawable/back_icon")
                .build());
        assertEquals("昵称", ((TextView) row.findViewById(R.id.ctl_name)).getText().toString());
        assertEquals(View.VISIBLE, row.findViewById(R.id.ctl_btnSwitch).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.ctl_contentText).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.ctl_bottomLine).getVisibility());
        assertEquals(View.VISIBLE, row.findViewById(R.id.ctl_img).getVisibility());
    }

    @Test
    public void yearPopupReportsTheYearTheWheelSettlesOn() {
        AtomicInteger chosen = new AtomicInteger();
        DatePickerPopup popup = new DatePickerPopup.DatePickerBuilder(activity, chosen::set)
                .setMinYear(1990).setMaxYear(2000).build();
        popup.showAtBottom(activity);
        View wheel = popup.yearPicker;
        float row = 36 * activity.getResources().getDisplayMetrics().density;
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 4 * row, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 10, row, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, row, 0));
        popup.confirmButton.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(1993, chosen.get());
    }
}
