/*
 * Serializable bean holding an instruction's id, name and content. Content is stored exactly as
 * the text given, without being parsed or validated here.
 */
package com.dramevan.entity;

import java.io.Serializable;

/**
 * 类名称：Instruct
 * 描述：指令，content为十六进制文本
 */
public class Instruct implements Serializable{

    private static final long serialVersionUID = 8186326518322311985L;
    private int id;
    private String name;
    private String content;

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
