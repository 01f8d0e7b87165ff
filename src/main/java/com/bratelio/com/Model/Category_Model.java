package com.bratelio.com.Model;

/**
 * One category of the home grid; image is the URL of its picture.
 */
public class Category_Model {
    String id;
    String name;
    String image;

    public Category_Model() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
