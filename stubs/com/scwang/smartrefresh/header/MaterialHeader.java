// Stand-in for SmartRefreshHeader 1.1.x MaterialHeader (not served by any registry): the material
// spinner header. SmartRefreshLayout here draws SwipeRefreshLayout's own spinner, so this header
// only carries the spinner colours over to the layout it is set on.
package com.scwang.smartrefresh.header;

import android.content.Context;
import android.view.View;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshHeader;

public class MaterialHeader extends View implements RefreshHeader {

    private int[] colors;
    private SmartRefreshLayout layout;

    public MaterialHeader(Context context) {
        super(context);
    }

    public MaterialHeader setColorSchemeColors(int... colors) {
        this.colors = colors == null ? null : colors.clone();
        applyColors();
        return this;
    }

    /** Called by SmartRefreshLayout.setRefreshHeader. */
    public void attachTo(SmartRefreshLayout layout) {
        this.layout = layout;
        applyColors();
    }

    private void applyColors() {
        if (layout != null && colors != null && colors.length > 0) {
            layout.setColorSchemeColors(colors);
        }
    }
}
