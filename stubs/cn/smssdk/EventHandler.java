// Stand-in for cn.smssdk.EventHandler (MobTech SMSSDK, not served): receives the outcome of SMSSDK
// requests. The app subclasses it and overrides afterEvent.
package cn.smssdk;

public class EventHandler {

    /**
     * event: SMSSDK.EVENT_GET_VERIFICATION_CODE (2) or SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE (3);
     * result: SMSSDK.RESULT_COMPLETE (-1) with a map of "country" and "phone", or
     * SMSSDK.RESULT_ERROR (0) with a Throwable whose message is a JSON object holding "status",
     * "detail" and "error" (status 468: wrong code).
     */
    public void afterEvent(int event, int result, Object data) {
    }
}
