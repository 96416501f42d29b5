// Stand-in for SmartRefreshLayout's RefreshKernel type (handed to headers and footers when they are set up).
package com.scwang.smartrefresh.layout.api;

public interface RefreshKernel {
}
