// Stand-in for SmartRefreshLayout's ScrollBoundaryDecider (whether the content may be pulled at its edges).
package com.scwang.smartrefresh.layout.api;

import android.view.View;

public interface ScrollBoundaryDecider {
    boolean canRefresh(View content);

    boolean canLoadmore(View content);
}
