/*
 * Holds one contact's id, nick, avatar and mobile for the indexed list, and gives nick as the
 * field the index groups and sorts by. The IndexableEntity callbacks read and overwrite nick, and
 * the pinyin callback does nothing.
 */
package com.priralin.widgets.pickerview;

import me.yokeyword.indexablerv.IndexableEntity;

public class UserEntity implements IndexableEntity {

    public String id;
    public String nick;
    public String avatar;
    /**
     * Neither constructor sets this, so it stays null until setMobile is called.
     */
    public String mobile;//手机号

    public UserEntity(String nick, String id, String avatar) {
        this.nick = nick;
        this.id = id;
        this.avatar = avatar;
    }

    public UserEntity(String nick, String id){
        this.nick = nick;
        this.id = id;
    }

    @Override
    public String getFieldIndexBy() {
        return nick;
    }

    @Override
    public void setFieldIndexBy(String indexField) {
        // Writes straight into nick, so getNick afterwards returns whatever string the index
        // passed in.
        this.nick = indexField;
    }

    @Override
    public void setFieldPinyinIndexBy(String pinyin) {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }
}
