/*
 * Provides one shared Retrofit client for the user API, plus helpers that run its calls with
 * RxJava and hand the outcome to callbacks. buildApi creates an OkHttp client with fixed timeouts
 * and the addHeaders interceptor, then replaces the public api field. The constructor calls
 * buildApi, and the login and logout observers call it again after changing AppState. addHeaders
 * runs for each request and reads AppState.userName and AppState.token at that moment. Typed calls
 * report on the Android main thread, while downloadFile writes the body through saveFile on an io
 * thread and reports a boolean.
 */
package app.api.user;

import android.util.Log;

import app.map.AppState;

import com.ixlevo.ect.pojo.DataOnline;
import com.ixlevo.ect.pojo.ResultOnline;
import com.ixlevo.ect.pojo.ResultUploadLogo;
import com.ixlevo.ect.pojo.ResultValidationCode;

import com.google.gson.Gson;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.util.concurrent.TimeUnit;

public class ApiClient {
    /**
     * Used by downloadFile; true means saveFile copied the whole body and closed both streams
     * without an IOException.
     */
    public interface BooleanCallback {
        void onResult(boolean success);
    }

    /**
     * Every path in this package checks the listener for null before calling it, so a null
     * listener silently drops the outcome.
     */
    public interface ResultCallback<T> {
        void onSuccess(T result);
        void onError(Throwable throwable);
    }

    /**
     * Created when the class loads, so buildApi has already run before any caller reads api.
     */
    public static final ApiClient instance = new ApiClient();

    /**
     * Reassigned by every buildApi call; a reference kept from before keeps using the previous
     * proxy and OkHttpClient.
     */
    public UserApi api;

    public ApiClient() {
        buildApi();
    }

    public void buildApi() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // Connecting gives up after 5 seconds, and each read or write waits at most 10 seconds for
        // data.
        builder.connectTimeout(5L, TimeUnit.SECONDS);
        builder.writeTimeout(10L, TimeUnit.SECONDS);
        builder.readTimeout(10L, TimeUnit.SECONDS);
        builder.addInterceptor(ApiClient::addHeaders);

        // Retrofit setup: base url, Gson converter and Rx call adapter; the system property
        // ect.api.baseUrl points the base url at another server (e.g. a stand-in on this machine).
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(System.getProperty("ect.api.baseUrl", "https://www.service.example/"))
                .client(builder.build())
                .addConverterFactory(GsonConverterFactory.create(new Gson()))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
        // Retrofit rejects a base url whose path lacks a trailing slash; if building throws, api
        // keeps its old value, which is null during the constructor.
        api = retrofit.create(UserApi.class);
    } // end of method buildApi

    // 在http头部增加认证信息
    public static Response addHeaders(Interceptor.Chain chain) throws IOException {
        Request originalRequest = chain.request();
        Request.Builder requestBuilder = originalRequest.newBuilder();
        requestBuilder.addHeader("Accept-Encoding", "gzip");
        requestBuilder.addHeader("Accept", "application/json");
        requestBuilder.addHeader("Content-Type", "application/json; charset=utf-8");
        // keep the original method and body
        requestBuilder.method(originalRequest.method(), originalRequest.body());
        String strUserName = AppState.userName;
        String strToken = AppState.token;
        // Both values must be non-null; if either is missing, neither credential header is sent.
        if (strUserName != null && strToken != null) {
            // Percent-encodes the name so non-ASCII and reserved characters fit in a header value,
            // e.g. "a b@c" becomes "a+b%40c"; the token is sent as is.
            String encodedUserName = URLEncoder.encode (strUserName, "utf-8");
            requestBuilder.addHeader("username", encodedUserName);
            requestBuilder.addHeader("token", strToken);
        } // end of if : strUserName != null && strToken != null
        Request newRequest = requestBuilder.build();
        return chain.proceed(newRequest);
    } // end of method addHeaders

    /**
     * The result and any error are delivered to the listener on the scheduler passed to observeOn().
     */
    public void requestValidationCode (String strPhoneNumber, boolean bLogin, ResultCallback<ResultValidationCode> listener) {
        // The bLogin flag reaches the endpoint unchanged; the HTTP call runs on an io thread and
        // ValidationCodeObserver forwards its outcome.
        api.getVerificationCode(strPhoneNumber, bLogin)
          .subscribeOn(Schedulers.io())
          .observeOn(AndroidSchedulers.mainThread())
          .subscribe(new ValidationCodeObserver(this, listener));
    } // end of method requestValidationCode

    public void reportOnline (DataOnline dataOnline, ResultCallback<ResultOnline> listener) {
        api.reportDeviceOnline(dataOnline)
          .subscribeOn(Schedulers.io())
          .observeOn(AndroidSchedulers.mainThread())
          .subscribe(new DisposableObserver() {
              @Override
              public void onNext(Object o) {
                  // The observer is raw, so this cast is unchecked and throws ClassCastException
                  // if the endpoint emits another type.
                  ResultOnline result = (ResultOnline) o;
                  if (listener != null) {
                      listener.onSuccess(result);
                  }
              }

              @Override
              public void onError(Throwable e) {
                  if (listener != null) {
                      listener.onError(e);
                  }
              }

              @Override
              public void onComplete() {
              }
          });
    } // end of method reportOnline

    public void uploadLogo(File file, ResultCallback<ResultUploadLogo> listener) {
        MediaType mediaType = MediaType.parse("image/*");
        RequestBody requestBody = RequestBody.create(mediaType, file);
        String fileName = file.getName();
        MultipartBody.Part part = MultipartBody.Part.createFormData("logo", fileName, requestBody);

        api.uploadLogo(part)
          .subscribeOn(Schedulers.io())
          .observeOn(AndroidSchedulers.mainThread())
          .subscribe(new DisposableObserver() {
              @Override
              public void onNext(Object o) {
                  ResultUploadLogo result = (ResultUploadLogo) o;
                  if (listener != null) {
                      listener.onSuccess(result);
                  }
              }

              @Override
              public void onError(Throwable e) {
                  if (listener != null) {
                      listener.onError(e);
                  }
              }

              @Override
              public void onComplete() {
              }
          });
    } // end of method uploadLogo

    public void downloadFile (String strFileName, File lclFile, BooleanCallback listener) {

        api.downloadFile(strFileName)
          .subscribeOn(Schedulers.io())
          .observeOn(Schedulers.io())
          // Write the result to disk.
          .doOnNext(responseBody -> {
              // saveFile and the listener run on an io thread here, not the main thread, so a
              // listener that needs the main thread must switch itself.
              boolean bSuccess = saveFile(responseBody, lclFile);
              if (listener != null) {
                  listener.onResult(bSuccess);
              } // end of if
          })
          .doOnError(e -> {
              e.printStackTrace();
              Log.e("i", "downloadFile: ", e);
              if (listener != null) {
                  listener.onResult(false);
              } // end of if
          })
          .observeOn(AndroidSchedulers.mainThread())
          .subscribe(new Observer() {
                @Override
                public void onSubscribe(Disposable disposable) {
              
                }
      
                @Override
                public void onNext(Object o) {
                }

                @Override
                public void onComplete() {
                }

                // Reached on the main thread for any error in the chain, such as a failed request
                // or an exception thrown from the doOnNext step.
                @Override public void onError(Throwable throwable) {
                  if (listener != null) {
                    listener.onResult(false);
                  } // end of if
                }
            });
    } // end of method downloadFile

  /**
   * Copies the body into lclFile, replacing earlier contents; any IOException while opening,
   * reading or writing makes it close what it can and return false.
   */
  public final boolean saveFile (ResponseBody responseBody, File lclFile) {

        Log.d("i","saveFile: length: " + responseBody.contentLength() );
        InputStream is = responseBody.byteStream();
    
    FileOutputStream fos = null;
    try {
        fos = new FileOutputStream(lclFile);

        byte[] fileReader = new byte[4096];
      // Each read returns up to 4096 bytes and -1 at the end; a 10000-byte body read in full
      // blocks is written as 4096, 4096 and 1808 bytes.
      for (int n = is.read(fileReader); n != -1; n = is.read(fileReader)) {
            fos.write(fileReader, 0, n);
        } // end of for

        is.close();
        fos.close();
        return true;
    } catch (IOException e) {
        e.printStackTrace();
        try {
            is.close();
            // fos is still null when opening the file failed, so only the input stream is closed
            // then.
            if (fos != null) {
                fos.close();
            }
        } catch (IOException e1) {
            e1.printStackTrace();
        }
        return false;
    }
  } // end of method saveFile

} // end of class ApiClient
