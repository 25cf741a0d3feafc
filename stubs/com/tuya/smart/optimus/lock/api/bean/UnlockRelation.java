// Stand-in for the Tuya lock SDK's UnlockRelation: one way a lock user opens the lock, as its dp
// code (unlock_fingerprint, unlock_password, unlock_card ...) and the number the lock gave it.
package com.tuya.smart.optimus.lock.api.bean;

import java.io.Serializable;

public class UnlockRelation implements Serializable {
    public String unlockType;
    public int passwordNumber;

    public UnlockRelation() {
    }

    public UnlockRelation(String unlockType, int passwordNumber) {
        this.unlockType = unlockType;
        this.passwordNumber = passwordNumber;
    }

    @Override
    public String toString() {
        return unlockType + ":" + passwordNumber;
    }
}
