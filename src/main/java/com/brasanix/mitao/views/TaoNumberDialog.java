/*
 * Bottom-aligned, full-width dialog in which the user picks a count of 1, 3 or 5, starting at 1.
 * On confirm, selectedCount is checked against ownedCount, which is set through setOwnedCount.
 * Only a count that does not exceed it reaches the OnNumberSelectedListener, after which the
 * dialog closes. Call setOwnedCount before showing, because ownedCount starts at 0 and then even a
 * count of 1 is refused. A separate area opens ShareUrlActivity with URLs that carry the user's
 * parameters.
 */
package com.brasanix.mitao.views;

import android.app.Activity;
import android.app.Dialog;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fensato.www.lib.util.common.ActivityNavigator;
import com.brasanix.mitao.R;
import com.brasanix.mitao.activity.ShareUrlActivity;
import com.brasanix.mitao.base.JGBaseApplication;
import com.brasanix.mitao.config.H5Urls;
import com.fensato.www.lib.util.common.ToastUtil;
import com.brasanix.mitao.utils.helper.ShareDialogs;

public class TaoNumberDialog extends Dialog implements View.OnClickListener{
    private ImageView oneImage;
    private ImageView threeImage;
    private ImageView fiveImage;
    private LinearLayout oneLayout;
    private LinearLayout threeLayout;
    private LinearLayout fiveLayout;
    private RelativeLayout taoLayout;
    private TextView sureButton;
    private TextView taoNumText;
    /**
     * Current choice; it is always 1, 3 or 5, since only those values are ever assigned.
     */
    private int selectedCount=1;
    /**
     * The count the user has, compared on confirm; it stays 0 until setOwnedCount is called.
     */
    private int ownedCount;
    private Activity activity;
    private OnNumberSelectedListener listener;
    private View backView;

    /**
     * The context must be an Activity: its window manager gives the dialog width, and it launches
     * ShareUrlActivity.
     */
    public TaoNumberDialog(@NonNull Activity context, @StyleRes int themeResId) {
        super(context, themeResId);
        initView(context);
    }

    /**
     * Routes every clickable area to onClick, then pins the window to the bottom and widens it to
     * the display's pixel width. The initial choice of 1 is drawn last.
     */
    private void initView(Activity activity){
        this.activity = activity;
        View contentView=LayoutInflater.from(getContext()).inflate(R.layout.dialog_reward_sure_layout, null);
        oneImage = (ImageView) contentView.findViewById(R.id.iv_one);
        threeImage = (ImageView) contentView.findViewById(R.id.iv_three);
        fiveImage = (ImageView) contentView.findViewById(R.id.iv_five);
        oneLayout = (LinearLayout) contentView.findViewById(R.id.one_layout);
        threeLayout = (LinearLayout) contentView.findViewById(R.id.three_layout);
        fiveLayout = (LinearLayout) contentView.findViewById(R.id.five_layout);
        taoLayout = (RelativeLayout) contentView.findViewById(R.id.tao_layout);
        sureButton = (TextView) contentView.findViewById(R.id.tv_sure);
        taoNumText = (TextView) contentView.findViewById(R.id.tv_tao_num);
        backView = contentView.findViewById(R.id.view_back);
        backView.setOnClickListener(this);
        taoLayout.setOnClickListener(this);
        oneLayout.setOnClickListener(this);
        threeLayout.setOnClickListener(this);
        fiveLayout.setOnClickListener(this);
        sureButton.setOnClickListener(this);
        setContentView(contentView);
        setCanceledOnTouchOutside(true);
        Window dialogWindow = getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        Display d = ((Activity) activity).getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高用
        WindowManager.LayoutParams p = dialogWindow.getAttributes(); // 获取对话框当前的参数值
        p.width = (int) (d.getWidth()); // 宽度设置为全屏
        dialogWindow.setAttributes(p);
        updateSelection(selectedCount);
    }

    /**
     * Shows the selected image for the given count and the unselected image for the other two.
     * Counts other than 1, 3 and 5 change nothing.
     */
    private void updateSelection(int selectedCount){
        switch (selectedCount){
            case 1:
                oneImage.setImageResource(R.drawable.ic_tao_1_select);
                threeImage.setImageResource(R.drawable.ic_tao_3_no);
                fiveImage.setImageResource(R.drawable.ic_tao_5no);
                break;
            case 3:
                oneImage.setImageResource(R.drawable.ic_tao_1_no);
                threeImage.setImageResource(R.drawable.ic_tao_3_select);
                fiveImage.setImageResource(R.drawable.ic_tao_5no);
                break;
            case 5:
                oneImage.setImageResource(R.drawable.ic_tao_1_no);
                threeImage.setImageResource(R.drawable.ic_tao_3_no);
                fiveImage.setImageResource(R.drawable.ic_tao_5_select);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_sure:
                // For example, owning 2 and choosing 3 shows a toast and keeps the dialog open so
                // a smaller count can be picked.
                if(selectedCount>ownedCount){
                    ToastUtil.showToast(getContext(),"蜜桃不足，请去获取蜜桃！");
                    return;
                }
                if(listener!=null){
                    listener.onNumberSelected(selectedCount);
                }
                // The listener is told before the dialog is cancelled.
                cancel();
                break;
            case R.id.view_back:
                cancel();
                break;
            case R.id.tao_layout:
                // The page URL gets the user parameters plus two fixed flags, and a separate share
                // URL is built from the share address. Both go to ShareUrlActivity as the extras
                // url and shareUrl.
                String taoUrl = H5Urls.dropTaskUrl;
                String url = ShareDialogs.appendUserParamsNoSeparator(taoUrl, JGBaseApplication.getInstance())+"&mine=1&isCode=1";
                String shareUrl = ShareDialogs.appendUserParamsNoSeparator(H5Urls.welfareCultivateShareUrl, JGBaseApplication.getInstance());
                ActivityNavigator.startActivityWithExtras(activity, ShareUrlActivity.class,false,true,"url",url,"shareUrl",shareUrl);
                // The dialog closes once the page has been launched.
                cancel();
                break;
            case R.id.one_layout:
                // Clicking the count that is already chosen skips the redraw.
                if(selectedCount!=1){
                    selectedCount = 1;
                    updateSelection(selectedCount);
                }
                break;
            case R.id.three_layout:
                if(selectedCount!=3){
                    selectedCount = 3;
                    updateSelection(selectedCount);
                }
                break;
            case R.id.five_layout:
                if(selectedCount!=5){
                    selectedCount = 5;
                    updateSelection(selectedCount);
                }
                break;
        }
    }

    /**
     * Sets the amount the confirm check compares against and shows it in the count label.
     */
    public void setOwnedCount(int count){
        ownedCount = count;
        taoNumText.setText("我的蜜桃"+count+"个");
    }

    /**
     * Only one listener is kept, and a later call replaces it. With none set, confirm simply
     * closes the dialog.
     */
    public void setListener(OnNumberSelectedListener selectedListener){
        listener = selectedListener;
    }

    /**
     * Receives the confirmed count of 1, 3 or 5, and only when it does not exceed the owned count.
     */
    public interface OnNumberSelectedListener{
        void onNumberSelected(int count);
    }
}
