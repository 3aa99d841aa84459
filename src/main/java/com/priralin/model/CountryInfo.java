/*
 * Serializable through BaseBean; holds ten public String fields and no methods.
 */
package com.priralin.model;

public class CountryInfo extends BaseBean {

    public String id;
    public String country;
    public String name;
    public String level;
    public String parentId;
    public String sort;
    public String isAudit;
    public String initials;
    public String ishot;
    public String models;
}
