// Stand-in for the SMS verification service's EventHandler: SMSSDK calls afterEvent with each answer.
package cn.smssdk;

public class EventHandler {

    public void afterEvent(int event, int result, Object data) {
    }
}
