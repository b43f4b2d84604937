/*
 * Retrofit declaration of the server's HTTP endpoints. Each returns an RxJava Observable of the
 * HttpResult envelope, so callers apply RxUtils.defaultSchedulers and subscribe with
 * HttpResultSubscriber. Paths are relative and are resolved against whatever base url is passed to
 * ServiceFactory.createService, so one interface serves several servers. No method takes a token
 * parameter; ServiceFactory's interceptor adds the session token as a header.
 */
package com.taltanix.lib.net;

import com.taltanix.lib.bean.BindStatus;
import com.taltanix.lib.bean.ForgetPwdReq;
import com.taltanix.lib.bean.LoginRes;
import com.taltanix.lib.bean.NickNameParams;
import com.taltanix.lib.bean.OrderInfo;
import com.taltanix.lib.bean.PayMethodParams;
import com.taltanix.lib.bean.PayTypeBean;
import com.taltanix.lib.bean.QQBindStateParams;
import com.taltanix.lib.bean.ReceiveInfo;
import com.taltanix.lib.bean.ReceiveInfoParams;
import com.taltanix.lib.bean.RegisterBean;
import com.taltanix.lib.bean.SearchOrderResult;
import com.taltanix.lib.bean.SendVerCode;
import com.taltanix.lib.bean.UpdateInfo;
import com.taltanix.lib.bean.User;
import com.taltanix.lib.bean.WxBindStateParams;
import com.taltanix.lib.net.retrofit.HttpResult;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.Observable;
import okhttp3.MultipartBody;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

/**
 * 服务端接口。用户系统的接口相对 Constants.BASIC_UIC_URL，支付的相对 BASIC_PAY_URL，
 * 更新与推送的相对 BasicUrl.BASE_URL，数据上报的相对 BasicUrl.BASE_HADOOP_URL。
 */
public interface JDDApiService {

    /* ---------------- 用户系统 ---------------- */

    @POST("login/visitor")
    Observable<HttpResult<LoginRes>> visitorLogin();

    /**
     * Tells whether visitor login is allowed; the data is a raw string that the caller parses
     * itself.
     */
    @GET("login/visitor/support")
    Observable<HttpResult<String>> canVisitorLogin();

    @POST("login/third")
    Observable<HttpResult<String>> thirdVisitorLogin();

    /**
     * Body maps are serialized by the Gson converter as JSON objects; PhoneLogin fills the phone
     * and code keys.
     */
    @POST("login/phone")
    Observable<HttpResult<LoginRes>> phoneLogin(@Body Map<String, Object> params);

    /**
     * Body keys openId, headImg, nickName and isRegister, as built in QQLogin.requestQQLoginInfo.
     */
    @POST("login/qq")
    Observable<HttpResult<LoginRes>> qqLogin(@Body Map<String, Object> params);

    /**
     * Body keys code, appId and isRegister, as built in WeiXinLogin.wxLogin.
     */
    @POST("login/wx")
    Observable<HttpResult<LoginRes>> wxLogin(@Body Map<String, Object> params);

    /** request token → the logged-in user with its token */
    @POST("token")
    Observable<HttpResult<User>> accessToken(@Body Map<String, Object> params);

    /**
     * No body: the stored token travels in the header, and the reply is a full User, which
     * AccountManager saves.
     */
    @POST("token/refresh")
    Observable<HttpResult<User>> refreshToken();

    @POST("bind/third")
    Observable<HttpResult<User>> bindThirdAccount(@Body Map<String, Object> params);

    @POST("logout")
    Observable<HttpResult<String>> logOut();

    @POST("sms/register")
    Observable<HttpResult<String>> sendVer(@Body SendVerCode sendVerCode);

    @POST("sms/login")
    Observable<HttpResult<String>> sendLoginCode(@Body SendVerCode sendVerCode);

    @POST("sms/forget")
    Observable<HttpResult<String>> sendForgetVerificationCode(@Body SendVerCode sendVerCode);

    @POST("register")
    Observable<HttpResult<LoginRes>> register(@Body RegisterBean registerBean);

    @POST("password/forget")
    Observable<HttpResult<String>> newForgetpassword(@Body ForgetPwdReq forgetPwdReq);

    @POST("nickname")
    Observable<HttpResult<String>> updateNickName(@Body NickNameParams nickNameParams);

    /**
     * Sends imgPath as a form-encoded field, unlike the JSON bodies used elsewhere.
     */
    @FormUrlEncoded
    @POST("avatar/local")
    Observable<HttpResult<String>> upLoadLocalImage(@Field("imgPath") String imgPath);

    /**
     * Multipart upload; the caller builds the file part, including its form name.
     */
    @Multipart
    @POST("avatar")
    Observable<HttpResult<String>> upLoadImage(@Part MultipartBody.Part file);

    @POST("receive/update")
    Observable<HttpResult<String>> updateUserReceiveInfo(@Body ReceiveInfoParams receiveInfoParams);

    @GET("receive")
    Observable<HttpResult<ReceiveInfo>> queryUserReceiveInfo();

    @POST("bind/qq/state")
    Observable<HttpResult<BindStatus>> getIsQQBind(@Body QQBindStateParams params);

    @POST("bind/wx/state")
    Observable<HttpResult<BindStatus>> getIsWeiXinBind(@Body WxBindStateParams params);

    /* ---------------- 支付 ---------------- */

    @GET("pay/brand")
    Observable<HttpResult<String>> getBrand();

    @POST("pay/types")
    Observable<HttpResult<List<PayTypeBean>>> getPayType(@Body PayMethodParams params);

    /**
     * The order fields go in a HashMap body, and the reply is the created OrderInfo.
     */
    @POST("order/create")
    Observable<HttpResult<OrderInfo>> creatOrderNew(@Body HashMap<String, Object> params);

    /**
     * The order number goes in the query string as orderSn.
     */
    @GET("order/search")
    Observable<HttpResult<SearchOrderResult>> searchOrderResult(@Query("orderSn") String orderSn);

    /**
     * Raw HashMap body, so the compiler checks neither key nor value types.
     */
    @POST("order/query")
    Observable<HttpResult<SearchOrderResult>> QueryOrderRequest(@Body HashMap params);

    /* ---------------- 更新、推送、上报 ---------------- */

    @GET("version/update")
    Observable<HttpResult<UpdateInfo>> versionUpdate();

    @POST("push/upload")
    Observable<HttpResult<String>> jpushUpload(@Body HashMap<String, Object> params);

    /**
     * Receives a whole batch from DeviceInfoManager.upload as one JSON array; the string reply is
     * only logged.
     */
    @POST("event/upload")
    Observable<HttpResult<String>> uploadEvents(@Body List<Map<String, Object>> events);
}
