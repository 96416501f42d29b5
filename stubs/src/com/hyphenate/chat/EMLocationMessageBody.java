// Stand-in for the Hyphenate IM SDK's EMLocationMessageBody.
package com.hyphenate.chat;

public class EMLocationMessageBody extends EMMessageBody {
    final double latitude, longitude;
    final String address;

    EMLocationMessageBody(double latitude, double longitude, String address) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.address = address;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getAddress() {
        return address;
    }
}
