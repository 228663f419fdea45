/*
 * Offers a choice between posting an image note and posting a video. Each choice opens the
 * matching editor and closes this screen, and the close button only finishes it.
 */
package com.brasanix.mitao.activity.group;

import android.os.Bundle;
import android.view.View;

import com.fensato.www.lib.util.common.ActivityNavigator;
import com.fensato.www.base.JGActivityBase;
import com.brasanix.mitao.R;

public class GroupReleaseActivity extends JGActivityBase implements View.OnClickListener {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_group_release);
        // Any exception thrown while binding is swallowed. The screen stays open with whatever
        // listeners were set before the failure.
        try {
            initView();
            initData();
        } catch (Exception e) {

        }
    }

    @Override
    protected void initView() {
        findViewById(R.id.imgbtn_grouprelease_close).setOnClickListener(this);
        findViewById(R.id.layout_g_releaseimg).setOnClickListener(this);
        findViewById(R.id.layout_g_releasevideo).setOnClickListener(this);
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgbtn_grouprelease_close:
                finish();
                break;
            case R.id.layout_g_releaseimg:
                // KnowsActivity opens the same editor with a different "title" extra.
                ActivityNavigator.navigate(GroupReleaseActivity.this,ReleaseNoteActivity.class,false,true,"title","发布笔记");
                // Finishing right after navigating means that going back from the editor skips
                // this chooser.
                finish();
                break;
            case R.id.layout_g_releasevideo:
                ActivityNavigator.navigate(GroupReleaseActivity.this,ReleaseVideoActivity.class,false,true);
                finish();
                break;
        }
    }
}
