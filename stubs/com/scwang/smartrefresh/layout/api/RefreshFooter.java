// Stand-in for SmartRefreshLayout 1.1.x (not served by any registry): marker for views that can
// be set as the layout's load-more footer.
package com.scwang.smartrefresh.layout.api;

/**
 * Declares no methods, unlike the library's interface, which asks the footer for its view and for
 * animation and finish callbacks.
 */
public interface RefreshFooter {
}
