package com.oblator.model;

/**
 * Serializable copy of a lock user's unlock relation (type and password number), handed between
 * the lock screens.
 */
public class MyUnlockRelation implements java.io.Serializable {
    private static final long serialVersionUID = 1L;

    private String unlockType;
    private int unlockNumber;

    public MyUnlockRelation() {
    }

    public String getUnlockType() {
        return unlockType;
    }

    public void setUnlockType(String unlockType) {
        this.unlockType = unlockType;
    }

    public int getUnlockNumber() {
        return unlockNumber;
    }

    public void setUnlockNumber(int unlockNumber) {
        this.unlockNumber = unlockNumber;
    }
}
