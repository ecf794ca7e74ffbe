package app.devicemanager;

import app.api.user.ApiClient;

import com.ixlevo.ect.pojo.ResultPassThroughRunStatus;

/*
 **机器运行状态,查询
 */
public class RunStatusCallback implements ApiClient.ResultCallback {

    public RunStatusCallback(DeviceManager.PassThroughTaskListener pThroughTaskListener) {
    }

    @Override
    public void onSuccess(Object result) {
        ResultPassThroughRunStatus resultMessage = (ResultPassThroughRunStatus) result;
    }

    @Override
    public void onError(Throwable t) {

    }

}
