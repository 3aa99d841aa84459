/*
 * Read-only like or favorite entry; with no setters and no constructor, id and user stay null
 * unless filled by reflection.
 */
package com.priralin.model;

/**
 * 点赞/收藏的人
 */
public class FavortItem extends BaseBean {
    private String id;
    private User user;

    public String getId() {
        return id;
    }

    public User getUser() {
        return user;
    }
}
