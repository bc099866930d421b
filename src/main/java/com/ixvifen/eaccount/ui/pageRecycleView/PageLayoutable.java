/*
 * Marker interface with no methods, implemented by HorizontalPageLayoutManager.
 */
package com.ixvifen.eaccount.ui.pageRecycleView;

public interface PageLayoutable {
}
