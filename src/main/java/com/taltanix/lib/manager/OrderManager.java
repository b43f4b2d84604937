/*
 * Creates payment orders on the pay service and checks their payment state afterwards. createOrder
 * keeps the server's platform order number in orderNum and resets searchCount. Each search method
 * refuses to run while orderNum is empty, and searchOrderRepeated polls using searchCount, so a
 * createOrder must have succeeded first. initOrder stands apart: it adds the pay types for the
 * server-supplied brand to caller JSON. Query answers go through callBack, which turns a
 * SearchOrderResult into success or error, then complete.
 */
package com.taltanix.lib.manager;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taltanix.lib.Core;
import com.taltanix.lib.bean.OrderInfo;
import com.taltanix.lib.bean.PayInfo;
import com.taltanix.lib.bean.PayMethodParams;
import com.taltanix.lib.bean.PayTypeBean;
import com.taltanix.lib.bean.SearchOrderResult;
import com.taltanix.lib.constant.Constants;
import com.taltanix.lib.net.JDDApiService;
import com.taltanix.lib.net.retrofit.RxUtils;
import com.taltanix.lib.net.retrofit.factory.ServiceFactory;
import com.taltanix.lib.net.retrofit.subscriber.HttpResultSubscriber;
import com.taltanix.lib.utils.LogUtils;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;

/**
 * 下单管理器
 */

public class OrderManager {
    /**
     * Empty until createOrder succeeds and replaced only on a later success, so after a failed
     * createOrder the searches still query the previous order.
     */
    private String orderNum = "";

    /**
     * Same holder idiom as LoginManager: one instance, created on first getInstance.
     */
    private static final class OrderManagerHolder {
        private static final OrderManager orderManager = new OrderManager();
    }

    private OrderManager() {

    }

    public static OrderManager getInstance() {
        return OrderManagerHolder.orderManager;
    }

    /**
     * error gets the server message, with "|301" appended when the result code is 301.
     */
    public interface OrderResultListener {
        void success(OrderInfo orderInfo);
        void error(String msg);
    }

    /**
     * callBack calls success or error first and then complete; the missing-order-number guard
     * calls only error.
     */
    public interface SearchOrderResultListener {
        void success(String msg);
        void error(String msg);
        void complete(SearchOrderResult result);
    }

    public interface OrderInitListener {
        void success(String payParams);
        void error(String msg);
    }

    /**
     * Parsed before any request, so the same object is later changed inside the nested callback;
     * malformed JSON makes fastjson throw here, before any request is sent.
     */
    public void initOrder(String json, OrderInitListener orderInitListener) {
        JSONObject jsonObject = JSON.parseObject(json);

        // Two requests in sequence: the brand from getBrand is the only input of getPayType, so
        // the second starts only after the first succeeds. A failure at either step passes just
        // the exception message on.
        ServiceFactory.getInstance().createService(JDDApiService.class, Constants.BASIC_PAY_URL)
                .getBrand()
                .compose(RxUtils.defaultSchedulers())
                .subscribe(new HttpResultSubscriber<String>() {
                    @Override
                    public void onSuccess(final String brand) {
                        PayMethodParams payMethodParams = new PayMethodParams();
                        payMethodParams.setBrand(brand);

                        ServiceFactory.getInstance().createService(JDDApiService.class, Constants.BASIC_PAY_URL)
                                .getPayType(payMethodParams)
                                .compose(RxUtils.defaultSchedulers())
                                .subscribe(new HttpResultSubscriber<List<PayTypeBean>>() {
                                    @Override
                                    public void onSuccess(List<PayTypeBean> payTypeBeans) {
                                        // Example: input {"productId":"p1"} becomes
                                        // {"productId":"p1","payTypeBeans":[...]}; a payTypeBeans
                                        // key already in the input is overwritten.
                                        jsonObject.put("payTypeBeans", payTypeBeans);
                                        String payParams = JSON.toJSONString(jsonObject);
                                        orderInitListener.success(payParams);
                                    }

                                    @Override
                                    public void onError(Throwable e, int code) {
                                        orderInitListener.error(e.getMessage());
                                    }
                                });
                    }

                    @Override
                    public void onError(Throwable e, int code) {
                        orderInitListener.error(e.getMessage());
                    }
                });
        
    }

    public void createOrder(final PayInfo payInfo, final OrderResultListener orderResultListener) {
        // Gives searchOrderRepeated its full number of attempts for the new order.
        searchCount = 0;
        //创建订单
        HashMap<String, Object> map = new HashMap<>();
        map.put("productId", payInfo.getProductId());
        map.put("platform", payInfo.getPlatform());
        map.put("payMethod", payInfo.getPayMethod());
        // thirdParams is always sent, even when null, while gameId is sent only when non-empty.
        map.put("thirdParams", payInfo.getThirdParams());
        if (!TextUtils.isEmpty(payInfo.getGameId())) {
            map.put("gameId", payInfo.getGameId());
        }

        ServiceFactory.getInstance().createService(JDDApiService.class, Constants.BASIC_PAY_URL)
                .creatOrderNew(map)
                .compose(RxUtils.defaultSchedulers())
                .subscribe(new HttpResultSubscriber<OrderInfo>() {
                    @Override
                    public void onSuccess(OrderInfo orderInfo) {
                        // Stored before the listener runs, so a search started from inside success
                        // already sees the new order number.
                        orderNum = orderInfo.getPlatformOrderSn();
                        orderResultListener.success(orderInfo);

                        // 通知插件：下单事件
                        try {
                            // The plugin is found by class name, so when it is absent
                            // Class.forName throws and the catch below absorbs it. The listener
                            // has already been called, so the order succeeds either way. The event
                            // carries the order number, the fixed currency CNY and the price as a
                            // float.
                            Class<?> pluginClass = Class.forName("com.taltanix.lib.plugin.TaltanixSdkPlugin");
                            Method getInstance = pluginClass.getMethod("getInstance");
                            Object pluginInstance = getInstance.invoke(null);
                            Method onOrderCreated = pluginClass.getMethod("onOrderCreated", 
                                String.class, String.class, float.class);
                            onOrderCreated.invoke(pluginInstance, 
                                orderInfo.getPlatformOrderSn(), 
                                "CNY", 
                                Float.valueOf(payInfo.getPrice()));
                        } catch (Exception e) {
                            // A failure in the lookup, the price conversion or the call ends here
                            // and only prints a stack trace.
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Throwable e, int code) {
                        // Only code 301 survives in the text, e.g. "message|301", so a caller can
                        // detect it by the suffix.
                        if (code == 301) {
                            orderResultListener.error(e.getMessage() + "|" + code);
                        } else {
                            orderResultListener.error(e.getMessage());
                        }
                    }
                });
    }

    /**
     * Counts query answers since the last createOrder; searchOrderRepeated stops polling once it
     * reaches 5.
     */
    private int searchCount = 0;

    public void searchOrder(final SearchOrderResultListener searchOrderResultListener) {
        // Without an order number the listener gets only error, never complete.
        if (TextUtils.isEmpty(orderNum)) {
            searchOrderResultListener.error("没有订单号");
            return;
        }

        ServiceFactory.getInstance().createService(JDDApiService.class, Constants.BASIC_PAY_URL)
                .searchOrderResult(orderNum)
                .compose(RxUtils.defaultSchedulers())
                .subscribe(new HttpResultSubscriber<SearchOrderResult>() {
                    @Override
                    public void onSuccess(final SearchOrderResult result) {
                        if ("normal".equals("")||"toutiao".equals("")) {
                            //重复获取订单信息
                            if (searchCount>5) {
                                callBack(result, searchOrderResultListener);
                            } else {
                                if(result.isPayIn()){
                                    Core.getInstance().getHandler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            searchOrder(searchOrderResultListener);
                                        }
                                    }, 2 * 1000);
                                }else{
                                    callBack(result, searchOrderResultListener);
                                }

                            }
                            searchCount++;
                        } else {
                            callBack(result, searchOrderResultListener);
                        }
                    }

                    @Override
                    public void onError(Throwable e, int code) {
                        // Network or server errors become a generic payment failure; complete is
                        // not called here.
                        searchOrderResultListener.error("支付失败");
                    }
                });
    }

    /**
     * Polls while the server reports the order as still in payment (isPayIn), waiting 2 seconds on
     * the Core handler between queries. Trace from searchCount 0: in-payment answers at counts 0
     * through 4 each schedule another query, and the answer at count 5 goes to callBack whatever
     * it says, so there are at most five waits. Since only createOrder resets the counter, calling
     * this again for the same order goes to callBack on the first answer.
     */
    public void searchOrderRepeated(final SearchOrderResultListener searchOrderResultListener) {
        if (TextUtils.isEmpty(orderNum)) {
            searchOrderResultListener.error("没有订单号");
            return;
        }

        ServiceFactory.getInstance().createService(JDDApiService.class, Constants.BASIC_PAY_URL)
                .searchOrderResult(orderNum)
                .compose(RxUtils.defaultSchedulers())
                .subscribe(new HttpResultSubscriber<SearchOrderResult>() {
                    @Override
                    public void onSuccess(final SearchOrderResult result) {
                        //重复获取订单信息
                        //searchCount < 5表示最多查询6次，每2秒一次
                        if (searchCount < 5) {
                            // An answer with isPayIn false ends the polling at once.
                            if(result.isPayIn()){
                                Core.getInstance().getHandler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        searchOrderRepeated(searchOrderResultListener);
                                    }
                                }, 2 * 1000);
                            }else{
                                callBack(result, searchOrderResultListener);
                            }
                        } else {
                            callBack(result, searchOrderResultListener);
                        }
                        // Runs before the scheduled query fires 2 seconds later, so that query
                        // sees the new count.
                        searchCount++;
                    }

                    @Override
                    public void onError(Throwable e, int code) {
                        // An error during polling stops it without complete.
                        searchOrderResultListener.error("支付失败");
                    }
                });
    }


    /**
     * Queries with the caller's map rather than orderNum, yet orderNum must still be set or no
     * request is sent.
     */
    public void searchOrderHuawei(HashMap map, final SearchOrderResultListener searchOrderResultListener) {
        if (TextUtils.isEmpty(orderNum)) {
            searchOrderResultListener.error("没有订单号");
            return;
        }

        ServiceFactory.getInstance().createService(JDDApiService.class, Constants.BASIC_PAY_URL)
                .QueryOrderRequest(map)
                .compose(RxUtils.defaultSchedulers())
                .subscribe(new HttpResultSubscriber<SearchOrderResult>() {
                    @Override
                    public void onSuccess(final SearchOrderResult result) {
                        if ("normal".equals("")||"toutiao".equals("")) {
                            if (searchCount>5) {
                                callBack(result, searchOrderResultListener);
                            } else {
                                if(result.isPayIn()){
                                    Core.getInstance().getHandler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            searchOrder(searchOrderResultListener);
                                        }
                                    }, 2 * 1000);
                                }else{
                                    callBack(result, searchOrderResultListener);
                                }
                            }
                            searchCount++;
                        } else {
                            callBack(result, searchOrderResultListener);
                        }
                    }

                    @Override
                    public void onError(Throwable e, int code) {
                        searchOrderResultListener.error("支付失败");
                    }
                });
    }

    /**
     * A null result counts as failure; complete then still receives it, null included, so
     * listeners must accept null there.
     */
    public void callBack(SearchOrderResult result, final SearchOrderResultListener searchOrderResultListener) {
        LogUtils.i("查询订单状态...", String.valueOf(result));
        if (result != null && result.isPaySuccess()) {
            searchOrderResultListener.success("支付成功");
        } else {
            searchOrderResultListener.error("支付失败");
        }
        searchOrderResultListener.complete(result);
    }
}
