// Stand-in for the SMS verification service's SDK: the callback class that callers subclass to
// hear the result of a verification-code request.
package cn.smssdk;

public class EventHandler {

    /**
     * Called by SMSSDK on a background thread once a request has finished.
     *
     * @param event  the request kind, e.g. SMSSDK.EVENT_GET_VERIFICATION_CODE
     * @param result SMSSDK.RESULT_COMPLETE or SMSSDK.RESULT_ERROR
     * @param data   Boolean.TRUE on success, a Throwable on error
     */
    public void afterEvent(int event, int result, Object data) {
    }
}
