package com.brasanix.mitao.fragment;

import com.fensato.www.lib.util.common.Logger;

/**
 * Bookkeeping of the top-level pages' views: a page calls afterCreateView once its view is ready,
 * and the count tells how many page views were built in this process (logged for tracing).
 */
final class FragmentHelper {

    private static int createdViews;

    private FragmentHelper() {
    }

    static void afterCreateView() {
        createdViews++;
        Logger.debug("FragmentHelper", "page views created: " + createdViews);
    }
}
