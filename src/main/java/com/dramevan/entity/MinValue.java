/*
 * Holds one monitored factor's reading as three strings (key, value and unit) in a serializable
 * bean; nothing is parsed or checked, so a numeric value stays text until a caller converts it.
 */
package com.dramevan.entity;

import java.io.Serializable;

/**
 * 类名称：MinValue
 * 描述：每个监控因子的数据信息
 */
public class MinValue implements Serializable{

    private static final long serialVersionUID = 6543133159183752341L;
    private String datakey;
    private String datavalue;
    private String unit;

    public MinValue() {

    }

    /**
     * The third argument is stored in the unit field.
     */
    public MinValue(String datakey, String datavalue, String units) {
        this.datakey = datakey;
        this.datavalue =  datavalue;
        unit = units;
    }

    /**
     * The key and value accessors read and write the datakey and datavalue fields.
     */
    public String getKey() {
        return datakey;
    }

    public void setKey(String datakey) {
        this.datakey = datakey;
    }

    public String getValue() {
        return datavalue;
    }

    public void setValue(String datavalue) {
        this.datavalue = datavalue;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    @Override
    public String toString() {
        return "Type [datakey=" + datakey + ", datavalue=" + datavalue+ ", unit=" + unit + "]";
    }
}
