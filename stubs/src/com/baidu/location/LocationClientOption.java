// Stand-in for the Baidu location SDK's LocationClientOption.
package com.baidu.location;

public class LocationClientOption {
    public enum LocationMode { Hight_Accuracy }

    int scanSpan;
    boolean needAddress, needDescribe;

    public void setScanSpan(int scanSpan) { this.scanSpan = scanSpan; }

    public void setIsNeedAddress(boolean need) { needAddress = need; }

    public void setIsNeedLocationDescribe(boolean need) { needDescribe = need; }

    /**
     * These four setters ignore their argument here, unlike the Baidu SDK, where they shape the
     * fix.
     */
    public void setIsNeedLocationPoiList(boolean need) {
    }

    public void setCoorType(String coorType) {
    }

    public void setOpenGps(boolean open) {
    }

    public void setLocationMode(LocationMode mode) {
    }
}
