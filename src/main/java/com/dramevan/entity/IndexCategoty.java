/*
 * Serializable bean pairing a category id with its name. Its accessors use the same underscore
 * names as the fields and do no checking.
 */
package com.dramevan.entity;

import java.io.Serializable;

/**
 * 类名称：IndexCategoty
 * 描述：指令分类
 */
public class IndexCategoty implements Serializable{

    private static final long serialVersionUID = 4377861250135246570L;
    private int kind_id;
    private String kind_name;

    public int getKind_id() {
        return kind_id;
    }

    public void setKind_id(int kind_id) {
        this.kind_id = kind_id;
    }

    public String getKind_name() {
        return kind_name;
    }

    public void setKind_name(String kind_name) {
        this.kind_name = kind_name;
    }
}
