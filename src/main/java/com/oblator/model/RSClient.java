/*
 * Serializable envelope pairing a user uid with a generic list body, set by the two-argument
 * constructor or the setters.
 */
package com.oblator.model;

import java.io.Serializable;
import java.util.List;

public class RSClient<T> implements Serializable {
    private String userUid;
    /**
     * Java serialization of the envelope succeeds only if the list and every element in it are
     * serializable too.
     */
    private List<T> respBody;           //可以传递swtichInfo 或者panInfo 或者groupInfo等数据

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

    public RSClient(String uid, List<T> respBody) {
        this.userUid = uid;
        this.respBody = respBody;
    }

    public RSClient() {

    }
}
