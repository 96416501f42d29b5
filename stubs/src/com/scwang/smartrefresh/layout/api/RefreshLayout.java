// Stand-in for SmartRefreshLayout's RefreshLayout type (the layout as its listeners and headers see it).
package com.scwang.smartrefresh.layout.api;

public interface RefreshLayout {
}
