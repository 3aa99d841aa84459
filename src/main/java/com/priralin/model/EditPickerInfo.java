/*
 * Serializable through BaseBean; holds a name, an id, a customId, an int isCustom, models and a
 * selection flag, each behind accessors that store and return values unchanged. toString omits
 * models and the selection flag.
 */
package com.priralin.model;

public class EditPickerInfo extends BaseBean {

    private String name;
    private String id;
    private String customId;
    private int isCustom;
    private String models;
    /**
     * Read through isSel() and written through setSel(boolean); the setter assigns the field
     * without this because its parameter is named sel.
     */
    private boolean isSel;

    public String getCustomId() {
        return customId;
    }

    public String getId() {
        return id;
    }

    public int getIsCustom() {
        return isCustom;
    }

    public String getModels() {
        return models;
    }

    public String getName() {
        return name;
    }

    public boolean isSel() {
        return isSel;
    }

    public void setCustomId(String customId) {
        this.customId = customId;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIsCustom(int isCustom) {
        this.isCustom = isCustom;
    }

    public void setModels(String models) {
        this.models = models;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSel(boolean sel) {
        isSel = sel;
    }

    @Override
    public String toString() {
        return "EditPickerInfo{" +
                "name='" + name + '\'' +
                ", id='" + id + '\'' +
                ", isCustom=" + isCustom +
                ", customId='" + customId + '\'' +
                '}';
    }
}
