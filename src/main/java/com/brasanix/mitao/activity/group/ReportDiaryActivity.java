/*
 * Lets the user pick one of six report reasons and send it to the group report endpoint. onCreate
 * reads the target identifiers from the launching intent. initView then finds the six rows, their
 * check icons and the submit button, and initData hooks each of them to onClick and starts the
 * button dimmed and disabled. onClick keeps the chosen reason in selectedReason and toggles it,
 * and showSelection redraws the icons and the button from that value. On success the screen shows
 * a toast and closes; on a request error or exception it shows a failure toast and stays open.
 */
package com.brasanix.mitao.activity.group;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fensato.www.lib.util.common.ToastUtil;
import com.fensato.www.base.JGActivityBase;
import com.fensato.www.http.ApiRequest;
import com.fensato.www.http.request.ErrorRequest;
import com.brasanix.mitao.R;
import com.brasanix.mitao.entity.ReturnData;

/**
 * 群组日记举报
 */
public class ReportDiaryActivity extends JGActivityBase implements View.OnClickListener {
    /**
     * Each row's icon sits at the same position in the next declaration, for example advertLayout
     * with advertIcon, and showSelection relies on that pairing when it marks one icon checked.
     */
    private RelativeLayout advertLayout, sexyLayout, litterLayout, illegalLayout, unfriendlyLayout, otherLayout;
    private ImageView advertIcon, sexyIcon, litterIcon, illegalIcon, unfriendlyIcon, otherIcon;
    private TextView reportButton;
    /**
     * Besides "0", selectedReason only ever holds one of the six Chinese reason labels. These
     * labels are the case keys in showSelection and onClick and are also the text sent as the
     * report reason.
     */
    private String selectedReason = "0", focusOn, themeId, commentId, commentType; // 0：代表未选择

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_report_layout);
        addFinishBackButton();
        showTitle("举报内容");
        focusOn = getIntent().getStringExtra("focusOn");
        // String.valueOf takes an extra of any type, so a numeric id such as 42L becomes "42";
        // getStringExtra would need the sender to put a String.
        themeId = String.valueOf(getIntent().getExtras().get("themeId"));
        commentId = String.valueOf(getIntent().getExtras().get("themeId"));
        commentType = getIntent().getStringExtra("commentType");
        // initView must run first, because initData calls methods on the views that initView
        // finds.
        initView();
        initData();
    }

    @Override
    protected void initView() {
        advertLayout = (RelativeLayout) findViewById(R.id.advert_layout);
        sexyLayout = (RelativeLayout) findViewById(R.id.sexy_layout);
        litterLayout = (RelativeLayout) findViewById(R.id.litter_layout);
        illegalLayout = (RelativeLayout) findViewById(R.id.illegal_layout);
        unfriendlyLayout = (RelativeLayout) findViewById(R.id.unfriendly_layout);
        otherLayout = (RelativeLayout) findViewById(R.id.other_layout);

        advertIcon = (ImageView) findViewById(R.id.iv_advert);
        sexyIcon = (ImageView) findViewById(R.id.iv_sexy);
        litterIcon = (ImageView) findViewById(R.id.iv_litter);
        illegalIcon = (ImageView) findViewById(R.id.iv_illegal);
        unfriendlyIcon = (ImageView) findViewById(R.id.iv_unfriendly);
        otherIcon = (ImageView) findViewById(R.id.iv_other);

        reportButton = (TextView) findViewById(R.id.tv_report);

    }

    @Override
    protected void initData() {
        advertLayout.setOnClickListener(this);
        sexyLayout.setOnClickListener(this);
        litterLayout.setOnClickListener(this);
        illegalLayout.setOnClickListener(this);
        unfriendlyLayout.setOnClickListener(this);
        otherLayout.setOnClickListener(this);
        reportButton.setOnClickListener(this);

        // The button starts in the same state that showSelection("0") sets, so nothing can be sent
        // before a reason is picked.
        reportButton.setAlpha(0.3f);
        reportButton.setEnabled(false);
    }


    /**
     * Every case sets all six icons, so at most one shows as checked and a stale check can never
     * remain. "0" unchecks them all and disables the button, and each label enables it at full
     * opacity. A string that matches no case changes nothing.
     */
    private void showSelection(String reason) {
        switch (reason) {
            case "0":
                reportButton.setAlpha(0.3f);
                reportButton.setEnabled(false);
                advertIcon.setImageResource(R.drawable.ic_report_no_check);
                sexyIcon.setImageResource(R.drawable.ic_report_no_check);
                litterIcon.setImageResource(R.drawable.ic_report_no_check);
                illegalIcon.setImageResource(R.drawable.ic_report_no_check);
                unfriendlyIcon.setImageResource(R.drawable.ic_report_no_check);
                otherIcon.setImageResource(R.drawable.ic_report_no_check);
                break;
            case "广告内容":
                reportButton.setAlpha(1f);
                reportButton.setEnabled(true);
                advertIcon.setImageResource(R.drawable.ic_report_check);
                sexyIcon.setImageResource(R.drawable.ic_report_no_check);
                litterIcon.setImageResource(R.drawable.ic_report_no_check);
                illegalIcon.setImageResource(R.drawable.ic_report_no_check);
                unfriendlyIcon.setImageResource(R.drawable.ic_report_no_check);
                otherIcon.setImageResource(R.drawable.ic_report_no_check);
                break;
            case "色情信息":
                reportButton.setAlpha(1f);
                reportButton.setEnabled(true);
                advertIcon.setImageResource(R.drawable.ic_report_no_check);
                sexyIcon.setImageResource(R.drawable.ic_report_check);
                litterIcon.setImageResource(R.drawable.ic_report_no_check);
                illegalIcon.setImageResource(R.drawable.ic_report_no_check);
                unfriendlyIcon.setImageResource(R.drawable.ic_report_no_check);
                otherIcon.setImageResource(R.drawable.ic_report_no_check);
                break;
            case "垃圾信息":
                reportButton.setAlpha(1f);
                reportButton.setEnabled(true);
                advertIcon.setImageResource(R.drawable.ic_report_no_check);
                sexyIcon.setImageResource(R.drawable.ic_report_no_check);
                litterIcon.setImageResource(R.drawable.ic_report_check);
                illegalIcon.setImageResource(R.drawable.ic_report_no_check);
                unfriendlyIcon.setImageResource(R.drawable.ic_report_no_check);
                otherIcon.setImageResource(R.drawable.ic_report_no_check);
                break;
            case "违法违规":
                reportButton.setAlpha(1f);
                reportButton.setEnabled(true);
                advertIcon.setImageResource(R.drawable.ic_report_no_check);
                sexyIcon.setImageResource(R.drawable.ic_report_no_check);
                litterIcon.setImageResource(R.drawable.ic_report_no_check);
                illegalIcon.setImageResource(R.drawable.ic_report_check);
                unfriendlyIcon.setImageResource(R.drawable.ic_report_no_check);
                otherIcon.setImageResource(R.drawable.ic_report_no_check);
                break;
            case "不友善内容":
                reportButton.setAlpha(1f);
                reportButton.setEnabled(true);
                advertIcon.setImageResource(R.drawable.ic_report_no_check);
                sexyIcon.setImageResource(R.drawable.ic_report_no_check);
                litterIcon.setImageResource(R.drawable.ic_report_no_check);
                illegalIcon.setImageResource(R.drawable.ic_report_no_check);
                unfriendlyIcon.setImageResource(R.drawable.ic_report_check);
                otherIcon.setImageResource(R.drawable.ic_report_no_check);
                break;
            case "其他":
                reportButton.setAlpha(1f);
                reportButton.setEnabled(true);
                advertIcon.setImageResource(R.drawable.ic_report_no_check);
                sexyIcon.setImageResource(R.drawable.ic_report_no_check);
                litterIcon.setImageResource(R.drawable.ic_report_no_check);
                illegalIcon.setImageResource(R.drawable.ic_report_no_check);
                unfriendlyIcon.setImageResource(R.drawable.ic_report_no_check);
                otherIcon.setImageResource(R.drawable.ic_report_check);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Each row toggles. Tapping the row that is already selected goes back to "0", and tapping
        // any other row replaces the selection. For example, tapping the advert row twice goes
        // "0", then "广告内容", then "0", and the button is disabled again.
        switch (v.getId()) {
            case R.id.advert_layout:
                if (selectedReason.equals("广告内容")) {
                    selectedReason = "0";
                    showSelection(selectedReason);
                } else {
                    selectedReason = "广告内容";
                    showSelection(selectedReason);
                }
                break;
            case R.id.sexy_layout:
                if (selectedReason.equals("色情信息")) {
                    selectedReason = "0";
                    showSelection(selectedReason);
                } else {
                    selectedReason = "色情信息";
                    showSelection(selectedReason);
                }
                break;
            case R.id.litter_layout:
                if (selectedReason.equals("垃圾信息")) {
                    selectedReason = "0";
                    showSelection(selectedReason);
                } else {
                    selectedReason = "垃圾信息";
                    showSelection(selectedReason);
                }
                break;
            case R.id.illegal_layout:
                if (selectedReason.equals("违法违规")) {
                    selectedReason = "0";
                    showSelection(selectedReason);
                } else {
                    selectedReason = "违法违规";
                    showSelection(selectedReason);
                }
                break;
            case R.id.unfriendly_layout:
                if (selectedReason.equals("不友善内容")) {
                    selectedReason = "0";
                    showSelection(selectedReason);
                } else {
                    selectedReason = "不友善内容";
                    showSelection(selectedReason);
                }
                break;
            case R.id.other_layout:
                if (selectedReason.equals("其他")) {
                    selectedReason = "0";
                    showSelection(selectedReason);
                } else {
                    selectedReason = "其他";
                    showSelection(selectedReason);
                }
                break;
            // The button is disabled while selectedReason is "0", so this branch normally sends
            // one of the six labels.
            case R.id.tv_report:
                // 网络调用
                submitReport(getBaseContext(), focusOn, themeId, commentId, commentType, selectedReason);
                break;

        }
    }

    /**
     * 提交举报内容
     */
    private void submitReport(final Context context, String focusOn, String themeId, String commentId, String commentType, String context2){
        // The anonymous subclass receives the request's outcome callbacks, and context is final so
        // those callbacks can use it.
        ApiRequest<ReturnData> request = new ApiRequest<ReturnData>("api/group/report.json",
                context, new Class[]{ReturnData.class}) {
            @Override
            public void onSuccess(ReturnData response) {
                ToastUtil.show(context, "举报成功！");
                // Only success closes the screen, so after a failure the user can retry with the
                // same selection still shown.
                ReportDiaryActivity.this.finish();
            }

            @Override
            public void onRequestError(ErrorRequest error) {
                // The super call runs the base class's own error handling before the failure
                // toast.
                super.onRequestError(error);
                ToastUtil.show(context, "举报失败！");
            }

            @Override
            public void onException(Exception e) {
                super.onException(e);
                ToastUtil.show(context, "举报失败！");
            }
        };
        request.addParam("focusOn", focusOn);
        request.addParam("commentId", themeId);
        request.addParam("themeId", commentId);
        request.addParam("commentType", commentType);
        // The selected reason label, passed in as context2, is sent under the parameter name
        // "context".
        request.addParam("context", context2);
        // All parameters are added before execute, so they are part of the request when it is
        // sent.
        request.execute();
    }
}
