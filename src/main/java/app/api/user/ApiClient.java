package app.api.user;

import android.util.Log;

import app.map.AppState;

import com.ixlevo.ect.pojo.DataOnline;
import com.ixlevo.ect.pojo.ResultOnline;
import com.ixlevo.ect.pojo.ResultUploadLogo;
import com.ixlevo.ect.pojo.ResultValidationCode;

import e.a.o.a_2;

import f.a0;
import f.d0;
import f.f0;
import f.h0;
import f.k0.c_2;
import f.v;
import f.w;
import f.x;

import i.e0;
import i.j0;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.Proxy;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

/**
 * Builds the HTTP client and the UserApi proxy; the shared instance is created once, and buildApi
 * replaces api whenever login state changes.
 */
public class ApiClient {
    public interface BooleanCallback {
        void onResult(boolean success);
    }

    public interface ResultCallback<T> {
        void onSuccess(T result);
        void onError(Throwable throwable);
    }

    public static final ApiClient instance = new ApiClient();

    public UserApi api;

    public ApiClient() {
        buildApi();
    }

    /**
     * Rebuilds the client from scratch, so headers always come from the current AppState values;
     * callers already holding the old api keep the old proxy.
     */
    public void buildApi() {
        x.b_2 builder = new x.b_2();
        // The connect timeout is 5 seconds, while the read and write timeouts are 10 seconds each.
        builder.t = c_2.c("timeout", 5L, TimeUnit.SECONDS);
        builder.v = c_2.c("timeout", 10L, TimeUnit.SECONDS);
        builder.u = c_2.c("timeout", 10L, TimeUnit.SECONDS);
        f.u headerInterceptor = ApiClient::addHeaders;
        builder.d.add(headerInterceptor);

        // Retrofit setup: base url, Gson converter and Rx call adapter
        i.a0 platform = i.a0.a;
        List converterFactories = new ArrayList<>();
        List callAdapterFactories = new ArrayList<>();
        j0.b("https://www.service.example/", "baseUrl == null");
        f.t.a_2 urlBuilder = new f.t.a_2();
        urlBuilder.d(null, "https://www.service.example/");
        f.t baseUrl = urlBuilder.a();
        j0.b(baseUrl, "baseUrl == null");
        List<String> pathSegments = baseUrl.f_3;
        // A base url whose path does not end in a slash has a non-empty last segment and is
        // rejected here.
        if (!"".equals(pathSegments.get(pathSegments.size() - 1))) {
            String message = "baseUrl must end in /: " + baseUrl;
            throw new IllegalArgumentException(message);
        }
        x client = new x(builder);
        j0.b(client, "client == null");
        j0.b(client, "factory == null");
        c.c.b.j gson = new c.c.b.j();
        i.l0.a.a_2 converterFactory = new i.l0.a.a_2(gson);
        j0.b(converterFactory, "factory == null");
        converterFactories.add(converterFactory);
        i.k0.a.h_2 callAdapterFactory = new i.k0.a.h_2(null, false);
        j0.b(callAdapterFactory, "factory == null");
        callAdapterFactories.add(callAdapterFactory);
        Executor callbackExecutor = platform.b();
        ArrayList allCallAdapterFactories = new ArrayList<>(callAdapterFactories);
        allCallAdapterFactories.addAll(platform.a(callbackExecutor));
        // The extra slot is for the built-in converter added first, so it is consulted before Gson
        // and the platform defaults.
        int converterCount = converterFactories.size() + 1;
        int capacity = platform.d() + converterCount;
        ArrayList allConverterFactories = new ArrayList<>(capacity);
        allConverterFactories.add(new i.a_2());
        allConverterFactories.addAll(converterFactories);
        allConverterFactories.addAll(platform.c());
        List converters = Collections.unmodifiableList(allConverterFactories);
        List callAdapters = Collections.unmodifiableList(allCallAdapterFactories);
        i.f0 retrofit = new i.f0(client, baseUrl, converters, callAdapters, callbackExecutor, false);

        // The proxy can only be built over a plain interface, so both checks fail fast with a
        // clear message.
        if (!UserApi.class.isInterface()) {
            throw new IllegalArgumentException("API declarations must be interfaces.");
        }
        if (UserApi.class.getInterfaces().length > 0) {
            throw new IllegalArgumentException("API interfaces must not extend other interfaces.");
        }
        // When eager validation is on, every non-default, non-static method is parsed now rather
        // than on first call.
        if (retrofit.f) {
            i.a0 eagerPlatform = i.a0.a;
            for (Method method : UserApi.class.getDeclaredMethods()) {
                if (!eagerPlatform.f(method) && !Modifier.isStatic(method.getModifiers())) {
                    retrofit.b(method);
                }
            }
        }
        api = (UserApi) Proxy.newProxyInstance(UserApi.class.getClassLoader(), new Class[]{UserApi.class}, new e0(retrofit, UserApi.class));
    } // end of method buildApi

    // 在http头部增加认证信息
    public static f0 addHeaders(f.u.a_2 chain) throws IOException {
        // Copies the outgoing request and adds JSON and gzip headers to every call, including the
        // multipart upload.
        a0 originalRequest = ((f.k0.f.f_2) chain).f;
        a0.a_2 requestBuilder = new a0.a_2(originalRequest);
        requestBuilder.c_4.a("Accept-Encoding", "gzip");
        requestBuilder.c_4.a("Accept", "application/json");
        requestBuilder.c_4.a("Content-Type", "application/json; charset=utf-8");
        // keep the original method and body
        requestBuilder.c(originalRequest.b, originalRequest.d);
        String strUserName = AppState.userName;
        String strToken = AppState.token;
        // Auth headers are sent only when both username and token are set; the username is
        // URL-encoded as UTF-8 so non-ASCII names fit in a header.
        if (strUserName != null && strToken != null) {
            String encodedUserName = URLEncoder.encode (strUserName, "utf-8");
            requestBuilder.c_4.a("username", encodedUserName);
            requestBuilder.c_4.a("token", strToken);
        } // end of if : strUserName != null && strToken != null
        a0 newRequest = requestBuilder.a();
        f.k0.f.f_2 realChain = (f.k0.f.f_2) chain;
        return realChain.b(newRequest, realChain.b, realChain.c_4, realChain.d);
    } // end of method addHeaders

    /**
     * The result and any error are delivered to the listener on the scheduler passed to b().
     */
    public void requestValidationCode (String strPhoneNumber, boolean bLogin, ResultCallback<ResultValidationCode> listener) {
        api.getVerificationCode(strPhoneNumber, bLogin)
          .e(a_2.a)
          .b(e.a.i.b.a_2.a())
          .c(new ValidationCodeObserver(this, listener));
    } // end of method requestValidationCode

    /**
     * Inline observer with the same null-listener rule as the named observers.
     */
    public void reportOnline (DataOnline dataOnline, ResultCallback<ResultOnline> listener) {
        api.reportDeviceOnline(dataOnline)
          .e(a_2.a)
          .b(e.a.i.b.a_2.a())
          .c(new e.a.n.a_2() {
              @Override
              public void f(Object o) {
                  ResultOnline result = (ResultOnline) o;
                  if (listener != null) {
                      listener.onSuccess(result);
                  }
              }

              @Override
              public void a(Throwable e) {
                  if (listener != null) {
                      listener.onError(e);
                  }
              }

              @Override
              public void b() {
              }
          });
    } // end of method reportOnline

    /**
     * The part is named "logo"; the filename is added only when the file has a name.
     */
    public void uploadLogo(File file, ResultCallback<ResultUploadLogo> listener) {
        v mediaType = v.b("image/*");
        d0 requestBody = new d0(mediaType, file);
        String fileName = file.getName();
        StringBuilder disposition = new StringBuilder("form-data; name=");
        w.d(disposition, "logo");
        if (fileName != null) {
            disposition.append("; filename=");
            w.d(disposition, fileName);
        }
        w.b_2 part = w.b_2.a(f.s.f("Content-Disposition", disposition.toString()), requestBody);

        api.uploadLogo(part)
          .e(a_2.a)
          .b(e.a.i.b.a_2.a())
          .c(new e.a.n.a_2() {
              @Override
              public void f(Object o) {
                  ResultUploadLogo result = (ResultUploadLogo) o;
                  if (listener != null) {
                      listener.onSuccess(result);
                  }
              }

              @Override
              public void a(Throwable e) {
                  if (listener != null) {
                      listener.onError(e);
                  }
              }

              @Override
              public void b() {
              }
          });
    } // end of method uploadLogo

    /**
     * The body is written on the background scheduler before switching threads, so a large file
     * never blocks the callback thread. The listener can be told false twice, once from the error
     * hook and once from the final observer.
     */
    public void downloadFile (String strFileName, File lclFile, BooleanCallback listener) {

        api.downloadFile(strFileName)
          .e(a_2.a)
          .b(a_2.a)
          // Write the result to disk.
          .a((e.a.l.b_2<h0>) responseBody -> {
              boolean bSuccess = saveFile(responseBody, lclFile);
              if (listener != null) {
                  listener.onResult(bSuccess);
              } // end of if
          }, e.a.m.b.a_2.c, e.a.m.b.a_2.b, e.a.m.b.a_2.b)
          .a(e.a.m.b.a_2.c, (e.a.l.b_2<Throwable>) e -> {
              e.printStackTrace();
              Log.e("i", "downloadFile: ", e);
              if (listener != null) {
                  listener.onResult(false);
              } // end of if
          }, e.a.m.b.a_2.b, e.a.m.b.a_2.b)
          .b(e.a.i.b.a_2.a())
          .c(new e.a.f_2() {
                @Override
                public void g(e.a.j.b_2 disposable) {
              
                }
      
                @Override
                public void f(Object o) {
                }

                @Override
                public void b() {
                }

                @Override public void a(Throwable throwable) {
                  if (listener != null) {
                    listener.onResult(false);
                  } // end of if
                }
            });
    } // end of method downloadFile

  /**
   * Streams the body to lclFile in 4096-byte chunks and returns false on any IOException. An
   * exception thrown by close on the success path also returns false.
   */
  public final boolean saveFile (h0 responseBody, File lclFile) {

        Log.d("i","saveFile: length: " + responseBody.g() );
        InputStream is = responseBody.v().H();
    
    FileOutputStream fos = null;
    try {
        fos = new FileOutputStream(lclFile);

        byte[] fileReader = new byte[4096];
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
