/*
 * Serves two directions with one class. Request fields such as sub_cat_id, price, quantity and day
 * have only setters and are filled before sending. Answer fields success, handshake and city have
 * only getters and are filled by Gson. order_id is the one field with both.
 */
package com.bratelio.com.Model;

import java.util.List;

/**
 * Request item and answer of the Retrofit calls (place_order_new.php, get_city.php). Gson maps the JSON keys
 * to these field names, so they must not be renamed.
 */
public class Comman_model {
    String sub_cat_id;
    String price;
    String quantity;
    String status;
    String orderDateTime;
    String order_id;
    String user_id;
    String user_name;
    String order_type;
    String day;
    /**
     * Left null when the JSON has no such key, so callers should check for null before comparing
     * it.
     */
    String success;
    String handshake;
    /**
     * Filled only by get_city.php answers; for other calls it stays null.
     */
    List<Pincode_Model> city;

    public Comman_model() {
    }

    public void setSub_cat_id(String sub_cat_id) {
        this.sub_cat_id = sub_cat_id;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setOrderDateTime(String orderDateTime) {
        this.orderDateTime = orderDateTime;
    }

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public void setOrder_type(String order_type) {
        this.order_type = order_type;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public String getSuccess() {
        return success;
    }

    public String getHandshake() {
        return handshake;
    }

    public List<Pincode_Model> getCity() {
        return city;
    }
}
