/*
 * Delegates to ListViewUtil.adjustHeight; call it after every change to the list's rows, or the
 * list keeps its old measured height.
 */
package com.fensato.www.utils.common.helper;

import android.widget.ListView;

import com.fensato.www.lib.util.common.ListViewUtil;

/**
 * For a loading list placed inside a ScrollView (the expert page's videos): after its rows change,
 * gives the list the height of all its rows, so the outer ScrollView scrolls them.
 */
public class ListUtil {

    public static void refresh(ListView listView) {
        ListViewUtil.adjustHeight(listView);
    }
}
