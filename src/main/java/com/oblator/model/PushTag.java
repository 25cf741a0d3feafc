/*
 * Row type for the xUtils table push_tags, keyed by the push string with a stored int date.
 */
package com.oblator.model;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "push_tags")
public class PushTag {
    //推送主键
    @Column(autoGen = false, isId = true, name = "push_str")
    private String pushStr;
    //推送的日期
    @Column(name = "push_date")
    private  int pushDate;

    public PushTag(){

    }

    /**
     * Sets only the key; autoGen is false, so the caller must supply pushStr, and pushDate stays 0
     * until set.
     */
    public PushTag(String pushStr){
        this.pushStr = pushStr;
    }

    public String getPushStr() {
        return pushStr;
    }

    public void setPushStr(String pushStr) {
        this.pushStr = pushStr;
    }

    public int getPushDate() {
        return pushDate;
    }

    public void setPushDate(int pushDate) {
        this.pushDate = pushDate;
    }
}
