/*
 * Carries one monitoring factor's settings: its code, Chinese and English names, warning value,
 * unit, on/off state and owning user id. It is a plain bean with an accessor pair per field and no
 * checks, so warnValue stays text and state accepts any int. Being Serializable, it can travel in
 * intents and bundles.
 */
package com.dramevan.entity;

import java.io.Serializable;

/**
 * 类名称：IndexBaseData
 * 描述：监测因子的基础数据（base_data表），state 0 关闭预警，1 开启预警
 */
public class IndexBaseData implements Serializable{

    /**
     * A fixed id keeps serialized instances readable after recompiling, provided the fields stay
     * compatible.
     */
    private static final long serialVersionUID = 2760328611548917763L;
    private int id;
    private int userid;
    private String name;//因子编码
    private String chineseName;
    private String englishName;
    private String warnValue;//预警值
    private String unit;
    private int state;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getUserid() {
        return userid;
    }

    public void setUserid(int userid) {
        this.userid = userid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getChineseName() {
        return chineseName;
    }

    public void setChineseName(String chineseName) {
        this.chineseName = chineseName;
    }

    public String getEnglishName() {
        return englishName;
    }

    public void setEnglishName(String englishName) {
        this.englishName = englishName;
    }

    public String getWarnValue() {
        return warnValue;
    }

    public void setWarnValue(String warnValue) {
        this.warnValue = warnValue;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
