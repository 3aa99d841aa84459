/*
 * Holds one sponsor entry extending BaseBean: user id and name, two image strings and a count,
 * each behind a getter and setter with no checks.
 */
package com.priralin.model;

public class SponsoredInfo extends BaseBean {

    private String userId;
    private String userName;
    private String imageUrl;
    private String userIcon;
    private int count;

    public int getCount() {
        return count;
    }

    /**
     * Reads imageUrl, not userIcon. setIcon writes that same field, so getIcon and getUserIcon
     * return different values.
     */
    public String getIcon() {
        return imageUrl;
    }

    public String getUserIcon() {
        return userIcon;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setIcon(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setUserIcon(String userIcon) {
        this.userIcon = userIcon;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
