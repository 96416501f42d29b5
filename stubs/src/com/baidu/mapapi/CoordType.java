// Stand-in for the Baidu map SDK's CoordType.
package com.baidu.mapapi;

public enum CoordType { BD09LL }
