/*
 * Holds one wallet transaction as strings, set one field at a time. Every field except walletid
 * has both a getter and a setter.
 */
package com.bratelio.com.Model;

/**
 * One wallet-history row, every value kept as text.
 */
public class WalletModel {
    String walletid;
    /**
     * The name keeps its own spelling, and the accessors follow it as getTranstion_type and
     * setTranstion_type.
     */
    String transtion_type;
    String amount;
    String moneydate;
    String status;
    String transid;
    String username;

    public WalletModel() {
    }

    /**
     * walletid has no getter, so it can be stored here but not read back.
     */
    public void setWalletid(String walletid) {
        this.walletid = walletid;
    }

    public String getTranstion_type() {
        return transtion_type;
    }

    public void setTranstion_type(String transtion_type) {
        this.transtion_type = transtion_type;
    }

    /**
     * amount is text; callers must parse it before summing or comparing.
     */
    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getMoneydate() {
        return moneydate;
    }

    public void setMoneydate(String moneydate) {
        this.moneydate = moneydate;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getTransid() {
        return transid;
    }

    public void setTransid(String transid) {
        this.transid = transid;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
