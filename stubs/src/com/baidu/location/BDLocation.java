// Stand-in for the Baidu location SDK's BDLocation (a location fix).
package com.baidu.location;

public class BDLocation {
    public static final int TypeGpsLocation = 61;
    public static final int TypeNetWorkLocation = 161;

    private final double latitude, longitude;
    private final Address address;
    private final String locationDescribe;

    BDLocation(double latitude, double longitude, Address address, String locationDescribe) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.address = address;
        this.locationDescribe = locationDescribe;
    }

    /**
     * The type and its description are fixed here, so every fix reads as a network fix, unlike the
     * Baidu SDK, where they report the actual fix or error.
     */
    public int getLocType() { return TypeNetWorkLocation; }

    public String getLocTypeDescription() { return "NetWork location successful!"; }

    public double getLatitude() { return latitude; }

    public double getLongitude() { return longitude; }

    public Address getAddress() { return address; }

    public String getAddrStr() {
        return address == null ? null : address.province + address.city + address.district + address.street;
    }

    public String getLocationDescribe() { return locationDescribe; }
}
