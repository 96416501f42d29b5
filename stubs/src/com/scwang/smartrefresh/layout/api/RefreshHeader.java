// Stand-in for SmartRefreshLayout's RefreshHeader (the pull-down view).
package com.scwang.smartrefresh.layout.api;

public interface RefreshHeader extends RefreshInternal {
    void onPullingDown(float percent, int offset, int headerHeight, int extendHeight);

    void onReleasing(float percent, int offset, int headerHeight, int extendHeight);

    void onRefreshReleased(RefreshLayout layout, int headerHeight, int extendHeight);
}
