package com.bratelio.com.Model;

/**
 * One notification as the server lists it. The class name keeps its original spelling.
 */
public class NotificaionModel {
    String title;
    String date;
    String description;

    public NotificaionModel() {
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
