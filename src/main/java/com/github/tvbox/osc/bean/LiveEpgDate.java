package com.github.tvbox.osc.bean;

import java.util.Date;

/** One day of the programme-guide date list. */
public class LiveEpgDate {

    private int index;
    /** Label shown for the day, e.g. "今天" or a weekday. */
    private String datePresented;
    /** "MM-dd" text of the day. */
    private String month;
    private Date dateParamVal;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getDatePresented() {
        return datePresented;
    }

    public void setDatePresented(String datePresented) {
        this.datePresented = datePresented;
    }

    public String getMonth() {
        return month;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public Date getDateParamVal() {
        return dateParamVal;
    }

    public void setDateParamVal(Date dateParamVal) {
        this.dateParamVal = dateParamVal;
    }
}
