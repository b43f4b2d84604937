/*
 * Holds an int event type, set when built and changeable later, with a notifyPlat flag and an int
 * result; the TYPE_NOTIFY constants list the type codes defined here.
 */
package com.taltanix.lib.constant;

/**
 * 事件处理基类
 */
public class BaseTaltaNixEvent {


    /**
     * 登录成功
     */
    public  static  final int TYPE_NOTIFY_USER_LOGIN = 0;
    /**
     * 用户信息改变了
     */
    public  static  final int TYPE_NOTIFY_USER_INFO_CHANGED = 1;
    /**
     * 退出登录
     */
    public  static  final int TYPE_NOTIFY_USER_LOGIN_OUT = 2;

    /**
     * 微信支付结果 type 处理
     */
    public  static  final int TYPE_NOTIFY_WX_PAY_RESULT = 3;



    private int type;
	/**
	 * Public, and also reachable through isNotifyPlat and setNotifyPlat, so callers may change it
	 * either way.
	 */
	public boolean notifyPlat;
	private int result;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public BaseTaltaNixEvent(int type) {
		this.type = type;
	}
	
	public boolean isNotifyPlat() {
		return notifyPlat;
	}

	public void setNotifyPlat(boolean notifyPlat) {
		this.notifyPlat = notifyPlat;
	}

	public int getResult() {
		return result;
	}

	public void setResult(int result) {
		this.result = result;
	}
}
