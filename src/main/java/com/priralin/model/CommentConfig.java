/*
 * Mutable target of the comment box; CirclePresenter.addComment reads only circlePosition from it,
 * to place the new comment.
 */
package com.priralin.model;

/**
 * 评论框的目标: 动态在列表中的位置, 动态id, 评论的人
 */
public class CommentConfig {
    public enum Type {
        PUBLIC, REPLY
    }

    /**
     * Stays -1 until a list position is set.
     */
    public int circlePosition = -1;
    public Type commentType;
    public String id;
    public User replyUser;
}
