/*
 * Models one user profile extending BaseBean, with identity, display, location and follow-count
 * fields. The accessors often use different names from the fields: getId and setId use userId,
 * getHeadUrl and setHeadUrl use icon, and getAddress and setAddress use city. Three constructors
 * fill different subsets, leaving the counts at 0 and the rest null.
 */
package com.priralin.model;

public class User extends BaseBean {
    private String userId;
    private String userName;
    private String icon;
    private String chineseName;
    private String chineseAddress;

    /**
     * Stored under the name city but exposed only as address, through getAddress, setAddress and
     * the address parameter of the seven-argument constructor.
     */
    private String city;
    private String gradeInfo;


    /**
     * name is separate from userName and chineseName; no constructor sets it, so it stays null
     * until setName is called.
     */
    private String name;
    /**
     * An int, not a boolean, so it keeps whatever integer is set.
     */
    private int isFollow;
    // 关注人数
    private int followNum;
    private int toFollowNum;
    // 文章数量
    private int forumNum;
    /**
     * A string separate from the int counters, and no constructor sets it.
     */
    private String followUser;


    @Override
    public String toString() {
        // Prints only userId, userName and icon, labelled id and headUrl to match the accessor
        // names.
        return "id = " + userId + "; " +
                "userName = " + userName +
                "; headUrl = " + icon;
    }

    public User(String userId, String userName, String icon) {
        this.userId = userId;
        this.userName = userName;
        this.icon = icon;
    }

    /**
     * The address argument goes into city; the follow fields, the forum count and name are not
     * set.
     */
    public User(String userId, String userName, String icon, String address, String gradeInfo, String chineseName, String chineseAddress) {
        this.userId = userId;
        this.userName = userName;
        this.icon = icon;
        this.city = address;
        this.gradeInfo = gradeInfo;
        this.chineseName = chineseName;
        this.chineseAddress = chineseAddress;
    }

    public User() {
        super();
    }

    public String getAddress() {
        return city;
    }

    public String getChineseAddress() {
        return chineseAddress;
    }

    public String getChineseName() {
        return chineseName;
    }

    public int getFollowNum() {
        return followNum;
    }

    public String getFollowUser() {
        return followUser;
    }

    public int getForumNum() {
        return forumNum;
    }

    public String getGradeInfo() {
        return gradeInfo;
    }

    public String getHeadUrl() {
        return icon;
    }

    public String getId() {
        return userId;
    }

    public int getIsFollow() {
        return isFollow;
    }

    public String getName() {
        return name;
    }

    public int getToFollowNum() {
        return toFollowNum;
    }

    public String getUserName() {
        return userName;
    }

    public void setAddress(String address) {
        this.city = address;
    }

    public void setChineseAddress(String chineseAddress) {
        this.chineseAddress = chineseAddress;
    }

    public void setChineseName(String chineseName) {
        this.chineseName = chineseName;
    }

    public void setFollowNum(int followNum) {
        this.followNum = followNum;
    }

    public void setFollowUser(String followUser) {
        this.followUser = followUser;
    }

    public void setForumNum(int forumNum) {
        this.forumNum = forumNum;
    }

    public void setGradeInfo(String gradeInfo) {
        this.gradeInfo = gradeInfo;
    }

    public void setHeadUrl(String headUrl) {
        this.icon = headUrl;
    }

    public void setId(String id) {
        this.userId = id;
    }

    public void setIsFollow(int isFollow) {
        this.isFollow = isFollow;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setToFollowNum(int toFollowNum) {
        this.toFollowNum = toFollowNum;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

}
