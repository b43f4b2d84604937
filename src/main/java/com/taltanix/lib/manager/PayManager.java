/*
 * Pays in two server steps. The game's JSON is parsed into PayInfo and an order is created, then
 * the order is searched and the outcome is mapped to paySuccess or payFail. A failure at either
 * step reaches payFail with its message. The search's complete callback does nothing, so only
 * success and error decide the result.
 */
package com.taltanix.lib.manager;

import com.alibaba.fastjson.JSON;
import com.taltanix.lib.bean.OrderInfo;
import com.taltanix.lib.bean.PayInfo;
import com.taltanix.lib.bean.SearchOrderResult;
import com.taltanix.lib.pay.PayResultListener;

/**
 * 支付：游戏传来的 JSON 下单，再向服务端查询订单结果
 */
public class PayManager {
    private static final PayManager INSTANCE = new PayManager();

    public static PayManager getInstance() {
        return INSTANCE;
    }

    public void pay(String json, final PayResultListener listener) {
        PayInfo payInfo = JSON.parseObject(json, PayInfo.class);
        OrderManager.getInstance().createOrder(payInfo, new OrderManager.OrderResultListener() {
            @Override
            public void success(OrderInfo orderInfo) {
                // 订单是否已支付以服务端为准
                OrderManager.getInstance().searchOrder(new OrderManager.SearchOrderResultListener() {
                    @Override
                    public void success(String msg) {
                        listener.paySuccess(msg);
                    }

                    @Override
                    public void error(String msg) {
                        listener.payFail(msg);
                    }

                    // The SearchOrderResult delivered here is not passed on to the game.
                    @Override
                    public void complete(SearchOrderResult result) {
                    }
                });
            }

            @Override
            public void error(String msg) {
                listener.payFail(msg);
            }
        });
    }
}
