/*
 * Maps one row of the xUtils-managed User table, with each annotated field stored as one column
 * and userPhone as the key column.
 */
package com.oblator.model;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * A saved login kept in the local database (primary key: the phone number): name, password, keep-
 * password flag, phone and country code.
 */
@Table(name = "User")
public class User implements java.io.Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * With autoGen = false the database does not create the key, so userPhone must hold a value
     * before the row is saved.
     */
    @Column(name = "userPhone", isId = true, autoGen = false)
    private String userPhone;
    @Column(name = "userName")
    private String userName;
    @Column(name = "userPass")
    private String userPass;
    /**
     * keepPass is stored as an int column rather than a boolean, and this class puts no limit on
     * its values.
     */
    @Column(name = "keepPass")
    private int keepPass;
    @Column(name = "userCountry")
    private String userCountry;

    public User() {
    }

    /**
     * This constructor leaves userPhone and userCountry null, so setUserPhone must be called
     * before the object is stored under its key.
     */
    public User(String userName, String userPass, int keepPass) {
        this.userName = userName;
        this.userPass = userPass;
        this.keepPass = keepPass;
    }

    public String getUserPhone() {
        return userPhone;
    }

    public void setUserPhone(String userPhone) {
        this.userPhone = userPhone;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserPass() {
        return userPass;
    }

    public void setUserPass(String userPass) {
        this.userPass = userPass;
    }

    public int getKeepPass() {
        return keepPass;
    }

    public void setKeepPass(int keepPass) {
        this.keepPass = keepPass;
    }

    public String getUserCountry() {
        return userCountry;
    }

    public void setUserCountry(String userCountry) {
        this.userCountry = userCountry;
    }
}
