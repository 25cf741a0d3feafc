/*
 * Mutable pair of an HgwBean and an enabled flag. The fields are public and also reachable through
 * getters and setters, and nothing checks for null.
 */
package com.tuya.smart.common;

import com.tuya.smart.android.hardware.bean.HgwBean;

public class HgwBeanState {

    public HgwBean hgwBean;

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean enabled;

    public HgwBeanState(HgwBean hgwBean, boolean enabled) {
        this.hgwBean = hgwBean;
        this.enabled = enabled;
    }

    public HgwBean getHgwBean() {
        return hgwBean;
    }

    public void setHgwBean(HgwBean hgwBean) {
        this.hgwBean = hgwBean;
    }
}
