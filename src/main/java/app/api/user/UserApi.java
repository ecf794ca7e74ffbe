/*
 * Declares the app's HTTP endpoints as a Retrofit service interface, covering account management,
 * app and firmware updates, logo upload, device reporting and pass-through commands. Retrofit
 * builds the implementation, and each method returns an RxJava Observable whose request is sent
 * only when it is subscribed to. @Body arguments are serialized by the converter the Retrofit
 * instance was built with, and responses are parsed into the matching Result type. Every path
 * starts with a slash, so it resolves against the root of the base URL's host.
 */
package app.api.user;

import com.ixlevo.ect.pojo.DataLogin;
import com.ixlevo.ect.pojo.DataOnline;
import com.ixlevo.ect.pojo.DataRegister;
import com.ixlevo.ect.pojo.DataStrategyComment;
import com.ixlevo.ect.pojo.ResultAppUpdate;
import com.ixlevo.ect.pojo.ResultChangeNickName;
import com.ixlevo.ect.pojo.ResultChangePassword;
import com.ixlevo.ect.pojo.ResultCheckUserDuplication;
import com.ixlevo.ect.pojo.ResultDownloadCount;
import com.ixlevo.ect.pojo.ResultLatestFirmware;
import com.ixlevo.ect.pojo.ResultLogin;
import com.ixlevo.ect.pojo.ResultLogout;
import com.ixlevo.ect.pojo.ResultNewPhoneNumber;
import com.ixlevo.ect.pojo.ResultOnline;
import com.ixlevo.ect.pojo.ResultPassThrough;
import com.ixlevo.ect.pojo.ResultPassThroughRunStatus;
import com.ixlevo.ect.pojo.ResultStrategyComment;
import com.ixlevo.ect.pojo.ResultUpdateUser;
import com.ixlevo.ect.pojo.ResultUploadLogo;
import com.ixlevo.ect.pojo.ResultValidationCode;

import io.reactivex.Observable;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

/**
 * @ClassName UserApi
 */
public interface UserApi {
    /**
     * Returns ResultLogin rather than a separate register result, so callers can handle
     * registration and login responses with one type.
     */
    @POST("/api/user/account/register")
    Observable<ResultLogin> register(@Body DataRegister register);

    /**
     * Reuses DataRegister as the body, so an update sends the same JSON shape as registration.
     */
    @POST("/api/user/account/update")
    Observable<ResultUpdateUser> updateUser(@Body DataRegister register);

    @POST("/api/user/account/login")
    Observable<ResultLogin> login(@Body DataLogin login);

    /**
     * The name is URL-encoded into the userName query parameter, and Retrofit omits the parameter
     * entirely when the value is null.
     */
    @GET("/api/user/account/checkUserNameDuplication")
    Observable<ResultCheckUserDuplication> checkUserNameDuplication(@Query("userName") String userName);

    /**
     * The boolean is written into the query string as true or false.
     */
    @GET("/api/user/account/vCode")
    Observable<ResultValidationCode> getVerificationCode(@Query("phoneNumber") String phoneNumber, @Query("resetPassword") boolean resetPassword);

    /**
     * Phone number, code and new password all travel as query parameters of a GET rather than in a
     * request body.
     */
    @GET("/api/user/account/resetPassword")
    Observable<ResultChangePassword> resetPassword(@Query("phoneNumber") String phoneNumber, @Query("vCode") String vCode, @Query("password") String password);

    @GET("/api/user/account/changeNickName")
    Observable<ResultChangeNickName> changeNickName(@Query("userName") String userName, @Query("nickName") String nickName);

    /**
     * Sends only the new number, while changeNewPhoneNumber below needs both numbers plus a code.
     */
    @GET("/api/user/account/newPhoneNumberVerificationCode")
    Observable<ResultValidationCode> getNewPhoneNumberVerificationCode(@Query("newPhoneNumber") String newPhoneNumber);

    /**
     * The Java parameter vCode is sent under the query name verificationCode, not vCode as in
     * resetPassword.
     */
    @GET("/api/user/account/newPhoneNumber")
    Observable<ResultNewPhoneNumber> changeNewPhoneNumber(@Query("oldPhoneNumber") String oldPhoneNumber, @Query("newPhoneNumber") String newPhoneNumber, @Query("verificationCode") String vCode);

    /**
     * Identifies the account by userName alone, passed in the query string.
     */
    @GET("/api/user/account/logout")
    Observable<ResultLogout> logout(@Query("userName") String userName);

    /* GameStrategy */
    @POST("/api/user/gameStrategy/comment")
    Observable<ResultStrategyComment> submitStrategyComment(@Body DataStrategyComment comment);

    /* App */
    @GET("/api/user/app/latest")
    Observable<ResultAppUpdate> getLatestAppUpdate(@Query("android") boolean android, @Query("version") String currentVersion);

    @GET
    @Streaming
    Observable<ResponseBody> downloadFile(@Url String fileUrl);

    /**
     * The id is sent as a decimal integer in the id query parameter, the same shape as
     * getFirmwareDownloadCount.
     */
    @GET("/api/user/app/downloadCount")
    Observable<ResultDownloadCount> getAppDownloadCount(@Query("id") int appId);

    /* Firmware */
    @GET("/api/user/firmware/latest")
    Observable<ResultLatestFirmware> getLatestFirmware(@Query("model") String model, @Query("version") String currentVersion);

    /**
     * Shares ResultDownloadCount and the id parameter name with getAppDownloadCount, differing
     * only in path.
     */
    @GET("/api/user/firmware/downloadCount")
    Observable<ResultDownloadCount> getFirmwareDownloadCount(@Query("id") int firmwareId);

    @Multipart
    @POST("/api/user/upload/logo")
    Observable<ResultUploadLogo> uploadLogo(@Part MultipartBody.Part file);

    /* Report */
    @POST("/api/user/device/online")
    Observable<ResultOnline> reportDeviceOnline(@Body DataOnline data);

    /* PassThrough */
    @GET("/api/user/passThrough/getCmd")
    Observable<ResultPassThrough> getPassThroughCommand(@Query("deviceId") String deviceId);

    /**
     * Uses the same deviceId query key as getPassThroughCommand, with the cmd string as a second
     * query parameter.
     */
    @GET("/api/user/passThrough/reportExecuteStatus")
    Observable<ResultPassThroughRunStatus> reportExecuteStatus(@Query("deviceId") String deviceId, @Query("cmd") String cmd);
}
