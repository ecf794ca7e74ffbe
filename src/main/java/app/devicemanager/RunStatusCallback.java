/*
 * Turns the run-status query into a single pass/fail for the task listener: a response code of 0
 * counts as success, and any other code or an error counts as failure. The result must be a
 * ResultPassThroughRunStatus, or the cast throws.
 */
package app.devicemanager;

import app.api.user.ApiClient;

import com.ixlevo.ect.pojo.ResultPassThroughRunStatus;

/*
 **机器运行状态,查询
 */
public class RunStatusCallback implements ApiClient.ResultCallback {

    public final DeviceManagerFragment.PassThroughTaskListener listener;

    public RunStatusCallback(DeviceManagerFragment.PassThroughTaskListener listener) {
        this.listener = listener;
    }

    @Override
    public void onSuccess(Object result) {
        ResultPassThroughRunStatus resultMessage = (ResultPassThroughRunStatus) result;
        listener.onTaskFinish(resultMessage.getCode() == 0);
    }

    @Override
    public void onError(Throwable t) {
        listener.onTaskFinish(false);
    }

}
