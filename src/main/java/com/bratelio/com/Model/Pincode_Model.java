package com.bratelio.com.Model;

/**
 * One city of the sign-up spinner with its id and pincode, as get_city.php lists them.
 */
public class Pincode_Model {
    String id;
    String city;
    String pincode;

    public Pincode_Model() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getPincode() {
        return pincode;
    }

    public void setPincode(String pincode) {
        this.pincode = pincode;
    }
}
