/*
 * Mutable holder that pairs an integer code, fixed at construction, with a name that can be
 * replaced later.
 */
package com.oblator.irswitch;

public final class CodeName {
    private int code;

    private String name;

    public CodeName(int code, String name) {
        this.code = code;
        this.name = name;
    }

    public int getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
