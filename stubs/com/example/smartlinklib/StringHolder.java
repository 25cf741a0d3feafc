// Stand-in for com.example.smartlinklib.StringHolder (smart-link helper library, not served): the
// text a configured device answered with; the stand-in SmartLinkHelper puts the device's MAC in it.
package com.example.smartlinklib;

public class StringHolder {

    public final String value;

    public StringHolder(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return value;
    }
}
