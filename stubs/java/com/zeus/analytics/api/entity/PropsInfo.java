/*
 * Stand-in for the Zeus analytics item entry (item id and count).
 */
package com.zeus.analytics.api.entity;

public class PropsInfo {
    private String propsId;
    private int propsNum;

    public String getPropsId() {
        return propsId;
    }

    public void setPropsId(String propsId) {
        this.propsId = propsId;
    }

    public int getPropsNum() {
        return propsNum;
    }

    public void setPropsNum(int propsNum) {
        this.propsNum = propsNum;
    }

    @Override
    public String toString() {
        return "PropsInfo{propsId=" + propsId + ", propsNum=" + propsNum + "}";
    }
}
