/*
 * Carries one alert record in a serializable bean: the user and station it concerns, the alert
 * text, two time strings and a read flag. MyService fills it from a server response and hands a
 * list of them to the database layer.
 */
package com.dramevan.entity;

import java.io.Serializable;

/**
 * 类名称：Notice
 * 描述：通知的信息类 通知表格对应的数据类
 */
public class Notice implements Serializable{
    private static final long serialVersionUID = 5807604207083442050L;

    /**
     * MyService builds notices with the no-arg constructor and never sets this, so it stays 0
     * there.
     */
    private int id;
    private int userId;
    private String stationName;//站点名称
    /**
     * In MyService this is multi-line text: a header with the server's data time, then one line
     * for each factor above its warning value.
     */
    private String detailValue;//通知的数据
    /**
     * MyService leaves this null and puts the server time inside detailValue instead.
     */
    private String updatatime;//数据更新时间
    /**
     * An int flag that MyService never sets, so new notices start at 0.
     */
    private int readState;//记录是否已读
    /**
     * The phone's local time when the notice was built, formatted by MyService as MM-dd HH:mm,
     * with no year.
     */
    private String noticeTime;

    public Notice() {
    }

    public Notice(int id,int userId, String stationName, String detailValue, String updatatime, int readState, String noticeTime) {
        this.id = id;
        this.userId = userId;
        this.stationName = stationName;
        this.detailValue = detailValue;
        this.updatatime = updatatime;
        this.readState = readState;
        this.noticeTime = noticeTime;
    }

    public String getStationName() {
        return stationName;
    }

    public void setStationName(String stationName) {
        this.stationName = stationName;
    }

    public String getDetailValue() {
        return detailValue;
    }

    public void setDetailValue(String detailValue) {
        this.detailValue = detailValue;
    }

    public String getUpdatatime() {
        return updatatime;
    }

    public void setUpdatatime(String updatatime) {
        this.updatatime = updatatime;
    }

    public int getReadState() {
        return readState;
    }

    public void setReadState(int readState) {
        this.readState = readState;
    }

    public static long getSerialversionuid() {
        return serialVersionUID;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getNoticeTime() {
        return noticeTime;
    }

    public void setNoticeTime(String noticeTime) {
        this.noticeTime = noticeTime;
    }


    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    @Override
    public String toString() {
        return "Notice [id=" + id + ", userId=" + userId + ", stationName=" + stationName + ", detailValue=" + detailValue
                + ", updatatime=" + updatatime + ", noticeTime=" + noticeTime + ", readState=" + readState + "]";
    }
}
