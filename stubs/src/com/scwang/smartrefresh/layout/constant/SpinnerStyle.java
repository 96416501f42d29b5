// Stand-in for SmartRefreshLayout's SpinnerStyle: Translate moves the content with the header/footer, FixedFront draws over it.
package com.scwang.smartrefresh.layout.constant;

public enum SpinnerStyle {
    Translate, FixedFront
}
