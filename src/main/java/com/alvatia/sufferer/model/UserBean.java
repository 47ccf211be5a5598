package com.alvatia.sufferer.model;

/**
 * The logged-in patient, as sent by the login action and kept as JSON in SP sufferer/user_data.
 */
public class UserBean {
    private int uid;
    private String uhid;
    private String name;
    private String username;
    private String head;
    private String mobile;
    private double yjcqsmall;
    private double yjcqbig;
    private double yjchsmall;
    private double yjchbig;

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getUhid() {
        return uhid;
    }

    public void setUhid(String uhid) {
        this.uhid = uhid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getHead() {
        return head;
    }

    public void setHead(String head) {
        this.head = head;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public double getYjcqsmall() {
        return yjcqsmall;
    }

    public void setYjcqsmall(double yjcqsmall) {
        this.yjcqsmall = yjcqsmall;
    }

    public double getYjcqbig() {
        return yjcqbig;
    }

    public void setYjcqbig(double yjcqbig) {
        this.yjcqbig = yjcqbig;
    }

    public double getYjchsmall() {
        return yjchsmall;
    }

    public void setYjchsmall(double yjchsmall) {
        this.yjchsmall = yjchsmall;
    }

    public double getYjchbig() {
        return yjchbig;
    }

    public void setYjchbig(double yjchbig) {
        this.yjchbig = yjchbig;
    }
}
