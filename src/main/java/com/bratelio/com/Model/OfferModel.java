/*
 * Plain text holder with one getter and setter for each of its three fields. Nothing is validated,
 * so an unset field reads back as null.
 */
package com.bratelio.com.Model;

/**
 * One offer: its title, the promo code and a description.
 */
public class OfferModel {
    String title;
    String code;
    String description;

    public OfferModel() {
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
