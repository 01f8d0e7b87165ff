/*
 * Holds one order as plain strings, filled field by field through setters and read back through
 * getters. Nothing is parsed, so money fields such as amount, walletamount, gst_amount, paidamount
 * and shipping_charge must be converted by callers before any arithmetic. Some fields can only be
 * written here and have no getter. Field and accessor names keep their own spelling, for example
 * develivery_time and coupancode_type, and callers must use them exactly as written.
 */
package com.bratelio.com.Model;

/**
 * One order from the order lists (current, completed, cancelled), also used for wallet-redeem rows.
 * Every value is text as the server sends it. No equals override: the adapters find rows by identity.
 */
public class My_Order_Model {
    /**
     * id has only a setter, so it can be stored but not read back through this class.
     */
    String id;
    String order_id;
    String amount;
    /**
     * user_id and user_name are also write-only here: set while parsing, with no getter.
     */
    String user_id;
    String user_name;
    String status;
    String orderDateTime;
    String order_type;
    /**
     * A string exactly as received; no date or time parsing happens here.
     */
    String develivery_time;
    String discount;
    /**
     * code is write-only as well, unlike coupancode_type, which has both accessors.
     */
    String code;
    String walletamount;
    String gst_amount;
    String paidamount;
    String coupancode_type;
    String shipping_charge;
    String cashdis;
    /**
     * cashdis and ext_amt are kept as the server's text, with no conversion or default.
     */
    String ext_amt;
    String handshake;
    String day;
    /**
     * Stays null when the parser never sets it, and getReason then returns null.
     */
    String reason;

    public My_Order_Model() {
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getOrderDateTime() {
        return orderDateTime;
    }

    public void setOrderDateTime(String orderDateTime) {
        this.orderDateTime = orderDateTime;
    }

    public String getOrder_type() {
        return order_type;
    }

    public void setOrder_type(String order_type) {
        this.order_type = order_type;
    }

    public String getDevelivery_time() {
        return develivery_time;
    }

    public void setDevelivery_time(String develivery_time) {
        this.develivery_time = develivery_time;
    }

    public String getDiscount() {
        return discount;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getWalletamount() {
        return walletamount;
    }

    public void setWalletamount(String walletamount) {
        this.walletamount = walletamount;
    }

    public String getGst_amount() {
        return gst_amount;
    }

    public void setGst_amount(String gst_amount) {
        this.gst_amount = gst_amount;
    }

    public String getPaidamount() {
        return paidamount;
    }

    public void setPaidamount(String paidamount) {
        this.paidamount = paidamount;
    }

    public String getCoupancode_type() {
        return coupancode_type;
    }

    public void setCoupancode_type(String coupancode_type) {
        this.coupancode_type = coupancode_type;
    }

    public String getShipping_charge() {
        return shipping_charge;
    }

    public void setShipping_charge(String shipping_charge) {
        this.shipping_charge = shipping_charge;
    }

    public String getCashdis() {
        return cashdis;
    }

    public void setCashdis(String cashdis) {
        this.cashdis = cashdis;
    }

    public String getExt_amt() {
        return ext_amt;
    }

    public void setExt_amt(String ext_amt) {
        this.ext_amt = ext_amt;
    }

    public String getHandshake() {
        return handshake;
    }

    public void setHandshake(String handshake) {
        this.handshake = handshake;
    }

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }
}
