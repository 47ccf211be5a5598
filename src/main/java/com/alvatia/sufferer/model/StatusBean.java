/*
 * Both fields are public Strings that stay null until assigned; compare code with equals.
 */
package com.alvatia.sufferer.model;

import java.io.Serializable;

/** 通用的传递bean 内为接口的status属性 */
public class StatusBean implements Serializable {
    public String code;
    public String msg;
}
