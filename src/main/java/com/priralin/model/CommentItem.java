/*
 * Immutable comment record, set once in the constructor. CirclePresenter.addComment builds one
 * from a millisecond timestamp id, the typed text and the current user.
 */
package com.priralin.model;

/**
 * 评论
 */
public class CommentItem extends BaseBean {
    private String id;
    private String content;
    private User user;

    public CommentItem(String id, String content, User user) {
        this.id = id;
        this.content = content;
        this.user = user;
    }

    public String getId() {
        return id;
    }

    public String getContent() {
        return content;
    }

    public User getUser() {
        return user;
    }
}
