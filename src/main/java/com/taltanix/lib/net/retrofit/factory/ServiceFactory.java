/*
 * Lazily created singleton that builds Retrofit service proxies, caching one Retrofit per base url
 * and sharing one OkHttp client among them. The client's interceptor reads AccountManager's token
 * on every request, so a login or logout takes effect on the next call without rebuilding
 * anything.
 */
package com.taltanix.lib.net.retrofit.factory;

import android.text.TextUtils;

import com.taltanix.lib.manager.AccountManager;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class ServiceFactory {

    /**
     * Every request carries the logged-in user's token, which the server reads as the session.
     */
    private final OkHttpClient client = new OkHttpClient.Builder()
            .addInterceptor(chain -> {
                // Runs for each request, so the token is read fresh from the preferences every
                // time.
                Request.Builder requestBuilder = chain.request().newBuilder();
                String token = AccountManager.getInstance().getToken();
                // Logged out, or a user with an empty token, means the request is sent with no
                // token header at all.
                if (!TextUtils.isEmpty(token)) {
                    requestBuilder.header("token", token);
                }
                return chain.proceed(requestBuilder.build());
            })
            .build();

    /** one Retrofit per base url, so that each keeps what it has parsed of the service interfaces */
    private final Map<String, Retrofit> retrofits = new ConcurrentHashMap<>();

    /**
     * Holder idiom: the instance is created on the first getInstance call, and class
     * initialization guarantees there is only one.
     */
    private static final class ServiceFactoryHolder {
        private static final ServiceFactory serviceFactory = new ServiceFactory();
    }

    private ServiceFactory() {
    }

    public static ServiceFactory getInstance() {
        return ServiceFactoryHolder.serviceFactory;
    }

    public <T> T createService(Class<T> serviceClass, String baseUrl) {
        // The map key is the url as given, so the same url with and without a trailing slash
        // yields two Retrofits; a missing slash is appended because Retrofit requires base urls to
        // end with one.
        return retrofits.computeIfAbsent(baseUrl, url -> new Retrofit.Builder()
                .baseUrl(url.endsWith("/") ? url : url + "/")
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build())
                .create(serviceClass);
    }
}
