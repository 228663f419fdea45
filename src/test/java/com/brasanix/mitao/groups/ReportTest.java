/*
 * Opens the report screen for user 10002's note 1001 and checks that the send button is enabled
 * only while a reason is chosen. It then checks that the sent report records the chosen reason and
 * the theme.
 */
package com.brasanix.mitao.groups;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.brasanix.mitao.R;
import com.brasanix.mitao.activity.group.ReportDiaryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Report a diary; without a reason the report can't be sent. */
@RunWith(RobolectricTestRunner.class)
public class ReportTest extends GroupsTest {

    @Test
    public void aReportNeedsAReason() {
        logIn("13800000001", "peach123");
        ReportDiaryActivity report = open(ReportDiaryActivity.class,
                new Intent().putExtra("focusOn", "10002").putExtra("themeId", 1001).putExtra("commentType", "note"));
        assertFalse(report.findViewById(R.id.tv_report).isEnabled());

        // Two taps on the same reason first select it and then clear it, which leaves the button
        // disabled again.
        tap(report, R.id.advert_layout);
        tap(report, R.id.advert_layout);
        assertFalse(report.findViewById(R.id.tv_report).isEnabled());

        tap(report, R.id.sexy_layout);
        assertTrue(report.findViewById(R.id.tv_report).isEnabled());
        tap(report, R.id.tv_report);
        waitUntil(report::isFinishing);
        // The intent carried themeId as an int, but the stored report gives it back in its string
        // form.
        assertEquals("色情信息", groups().reports().get(0).getString("context"));
        assertEquals("1001", groups().reports().get(0).getString("themeId"));
    }
}
