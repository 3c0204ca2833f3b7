/*
 * Describes one monitoring station as a serializable bean: id, name, code, last update time, run
 * state and position. It has a full constructor and per-field accessors; no field is validated or
 * derived from another.
 */
package com.dramevan.entity;

import java.io.Serializable;

/**
 * 类名称:Station
 * 描述:站点信息
 */
public class Station implements Serializable{

    private static final long serialVersionUID = 3300935924474042430L;
    private int staid;
    private String name;//站点名称
    private String updataTime;//更新时间
    /**
     * Kept as a String rather than a boolean; no values are checked here.
     */
    private String isOnline;//站点的运行状态
    private String stationCode;//站点编号
    /**
     * Latitude and longitude are plain doubles; a station made with the no-arg constructor has
     * both at 0.0 until they are set.
     */
    private double lat;//纬度
    private double lon;//经度

    public Station(){

    }
    /**
     * Four String parameters and two doubles sit side by side, so swapping name and stationCode,
     * or lat and lon, still compiles; keep the order staid, name, updataTime, isOnline,
     * stationCode, lat, lon.
     */
    public Station(int staid,String name,String updataTime,String isOnline,String stationCode,double lat,double lon){
        this.staid = staid;
        this.name = name;
        this.updataTime = updataTime;
        this.isOnline = isOnline;
        this.stationCode = stationCode;
        this.lat = lat;
        this.lon = lon;
    }

    public int getStaid() {return staid;}

    public void setStaid(int staid) {this.staid = staid;}

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getisOnline() {
        return isOnline;
    }

    public void setisOnline(String isOnline) {
        this.isOnline = isOnline;
    }

    public String getUpdataTime() {
        return updataTime;
    }

    public void setUpdataTime(String updataTime) {
        this.updataTime = updataTime;
    }

    public String getStationCode() {
        return stationCode;
    }

    public void setStationCode(String stationCode) {
        this.stationCode = stationCode;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLon() {
        return lon;
    }

    public void setLon(double lon) {
        this.lon = lon;
    }

    @Override
    public String toString() {
        return "Station [staid=" + staid + ", name=" + name + ", updataTime=" + updataTime + ", isOnline="+isOnline+", stationCode="
                + stationCode + ", lat=" + lat + ", lon=" + lon + "]";
    }

}
