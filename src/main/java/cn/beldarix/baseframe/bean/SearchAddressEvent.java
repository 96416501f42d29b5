/*
 * Carries one picked location: province, city, area, place name, full address text, and a
 * longitude/latitude pair. It extends nothing and has no Gson annotations, and every field has a
 * getter and a setter.
 */
package cn.beldarix.baseframe.bean;

public class SearchAddressEvent {
    private String addressProvince;
    private String addressCity;
    private String addressArea;
    private String addressName;
    private String address;
    /**
     * Unset coordinates read 0.0, which is also a valid point, so the values alone cannot tell an
     * unset pair from (0, 0).
     */
    private double longitude;
    private double latitude;

    public String getAddressProvince() {
        return addressProvince;
    }

    public void setAddressProvince(String addressProvince) {
        this.addressProvince = addressProvince;
    }

    public String getAddressCity() {
        return addressCity;
    }

    public void setAddressCity(String addressCity) {
        this.addressCity = addressCity;
    }

    public String getAddressArea() {
        return addressArea;
    }

    public void setAddressArea(String addressArea) {
        this.addressArea = addressArea;
    }

    public String getAddressName() {
        return addressName;
    }

    public void setAddressName(String addressName) {
        this.addressName = addressName;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }
}
