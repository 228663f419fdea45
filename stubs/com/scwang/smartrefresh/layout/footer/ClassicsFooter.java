// Stand-in for SmartRefreshLayout 1.1.x ClassicsFooter (not served by any registry): a text footer
// shown at the bottom of SmartRefreshLayout while more content loads.
package com.scwang.smartrefresh.layout.footer;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshFooter;

public class ClassicsFooter extends TextView implements RefreshFooter {

    public ClassicsFooter(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setTextColor(Color.GRAY);
        // The text stays fixed, unlike the library's footer, which changes its text with each pull
        // and loading state.
        setText("正在加载...");
    }
}
