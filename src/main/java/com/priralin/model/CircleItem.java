/*
 * Models one feed post: its author, content and counts, the viewer's like, favorite and follow
 * flags, and media that depend on the post type, namely scores, photos or a video. getScoreInfo
 * picks which score to show for the current unit system. The comment and favorite lists start
 * empty, while scores and photos have no initializer and may be null.
 */
package com.priralin.model;

import com.priralin.constants.Constant;

import java.util.ArrayList;
import java.util.List;

/**
 * 动态: type "1" 成绩, "2" 图片, "3" 视频
 */
public class CircleItem extends BaseBean {
    private String id;
    private String type;
    private String content;
    private String createTime;
    private long pubTimestamp;
    private User user;
    private List<ScoreInfo> scores;
    private int commentNum;
    private int likeNum;
    private int isThumbsUp;
    private int isFavorite;
    private int isFollow;
    private boolean expand;
    private List<PhotoInfo> photos;
    private String videoUrl;
    private String videoImgUrl;
    //视频宽x高, 如 "1280x720"
    private String videoSize;
    private int appVersion;
    private List<CommentItem> comments = new ArrayList<>();
    private List<FavortItem> favorters = new ArrayList<>();

    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public String getContent() {
        return content;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public long getPubTimestamp() {
        return pubTimestamp;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public List<ScoreInfo> getScores() {
        return scores;
    }

    //按单位制选要显示的成绩: 公里/英里项目中第一个符合的, 没有时取第一个
    public ScoreInfo getScoreInfo(boolean isMile) {
        // A null or empty list returns null, so callers must check the result.
        if (scores == null || scores.isEmpty()) {
            return null;
        }
        // Returns the first score whose unit system matches. Example: with scores of types 0 then
        // 9 and isMile true, it returns the type-9 score. With only type 0, it falls back to that
        // score.
        for (ScoreInfo score : scores) {
            if (Constant.isMileTestItem(score.getScoreType()) == isMile) {
                return score;
            }
        }
        return scores.get(0);
    }

    public int getCommentNum() {
        return commentNum;
    }

    public void setCommentNum(int commentNum) {
        this.commentNum = commentNum;
    }

    public int getLikeNum() {
        return likeNum;
    }

    public void setLikeNum(int likeNum) {
        this.likeNum = likeNum;
    }

    public int getIsThumbsUp() {
        return isThumbsUp;
    }

    public void setIsThumbsUp(int isThumbsUp) {
        this.isThumbsUp = isThumbsUp;
    }

    public int getIsFavorite() {
        return isFavorite;
    }

    public void setIsFavorite(int isFavorite) {
        this.isFavorite = isFavorite;
    }

    public int getIsFollow() {
        return isFollow;
    }

    public void setIsFollow(int isFollow) {
        this.isFollow = isFollow;
    }

    public boolean isExpand() {
        return expand;
    }

    public void setExpand(boolean expand) {
        this.expand = expand;
    }

    public List<PhotoInfo> getPhotos() {
        return photos;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public String getVideoImgUrl() {
        return videoImgUrl;
    }

    public String getVideoSize() {
        return videoSize;
    }

    public int getAppVersion() {
        return appVersion;
    }

    public List<CommentItem> getComments() {
        return comments;
    }

    public List<FavortItem> getFavorters() {
        return favorters;
    }
}
