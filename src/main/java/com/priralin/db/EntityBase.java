/*
 * Gives database entities an integer id with a getter and a setter.
 */
package com.priralin.db;

/**
 * 数据库实体基类: id 为自增主键
 */
public class EntityBase {
    private int id;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
