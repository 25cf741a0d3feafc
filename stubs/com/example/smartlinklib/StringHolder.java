// Stand-in for the smart-link vendor library class com.example.smartlinklib.StringHolder (not
// served): the answer of a configured module (its MAC and address).
package com.example.smartlinklib;

public class StringHolder {
    public String mac;
    public String ip;

    public StringHolder(String mac, String ip) {
        this.mac = mac;
        this.ip = ip;
    }
}
