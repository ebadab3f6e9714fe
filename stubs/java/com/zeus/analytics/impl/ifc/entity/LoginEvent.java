/*
 * Stand-in for the Zeus analytics login event a channel plugin reports.
 */
package com.zeus.analytics.impl.ifc.entity;

public class LoginEvent {
    private String userId;
    private String event;
    private String detail;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getEvent() {
        return event;
    }

    public void setEvent(String event) {
        this.event = event;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    @Override
    public String toString() {
        return "LoginEvent{userId=" + userId + ", event=" + event + ", detail=" + detail + "}";
    }
}
