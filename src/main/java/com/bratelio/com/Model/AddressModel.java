/*
 * Plain holder for one address row. It has a no-argument constructor and a getter and setter for
 * each of its nine fields, so callers fill it one field at a time. Nothing is parsed or validated
 * here.
 */
package com.bratelio.com.Model;

/**
 * One saved delivery address; is_add is "1" for the address in use.
 */
public class AddressModel {
    String id;
    String username;
    String userphoneno;
    String email;
    String address;
    String pincode;
    /**
     * lat and lag are strings like the other fields, so any numeric use must parse them first.
     */
    String lat;
    String lag;
    /**
     * It is compared as text, so "1" and 1 are not the same here.
     */
    String is_add;

    public AddressModel() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getUserphoneno() {
        return userphoneno;
    }

    public void setUserphoneno(String userphoneno) {
        this.userphoneno = userphoneno;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getPincode() {
        return pincode;
    }

    public void setPincode(String pincode) {
        this.pincode = pincode;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getLag() {
        return lag;
    }

    public void setLag(String lag) {
        this.lag = lag;
    }

    public String getIs_add() {
        return is_add;
    }

    public void setIs_add(String is_add) {
        this.is_add = is_add;
    }
}
