/*
 * Sets field, name and isShow in the constructor; value starts as a non-null empty string.
 */
package com.alvatia.sufferer.model;

public class ItemListObj {

    public String field; //字段
    public String name;
    public String value = "";//元数据
    public String isShow;

    public ItemListObj(String field, String name, String isShow) {
        this.field = field;
        this.name = name;
        this.isShow = isShow;
    }
}
