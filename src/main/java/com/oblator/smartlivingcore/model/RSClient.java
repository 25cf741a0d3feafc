/*
 * Generic holder pairing a userUid string with a list respBody of T. The two-argument constructor
 * stores both references as given; the no-argument one leaves them null for later setters.
 */
package com.oblator.smartlivingcore.model;

import java.io.Serializable;
import java.util.List;

public class RSClient<T> implements Serializable {

    /**
     * userUid : String
     * respBody : [T]
     */

    private String userUid;
    private List<T> respBody;

    public String getUserUid() {
        return userUid;
    }

    public void setUserUid(String userUid) {
        this.userUid = userUid;
    }

    public List<T> getRespBody() {
        return respBody;
    }

    public void setRespBody(List<T> respBody) {
        this.respBody = respBody;
    }

    public RSClient(String userUid, List<T> respBody) {
        this.userUid = userUid;
        this.respBody = respBody;
    }

    public RSClient() {
    }
}
