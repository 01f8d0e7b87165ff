package com.bratelio.com.Model;

/**
 * One city of the sign-up spinner with its id, as get_city.php lists them.
 */
public class Pincode_Model {
    String id;
    String city;

    public Pincode_Model() {
    }

    public String getId() {
        return id;
    }

    public String getCity() {
        return city;
    }
}
