// Stand-in for SmartRefreshLayout's RefreshState.
package com.scwang.smartrefresh.layout.constant;

public enum RefreshState {
    None, PullDownToRefresh, ReleaseToRefresh, Refreshing, RefreshFinish, PullToUpLoad, ReleaseToLoad, Loading, LoadFinish
}
