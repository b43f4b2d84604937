package com.taltanix.lib.bean;

/**
 * 修改收货信息的请求：与服务端返回的收货信息同样的字段
 */
public class ReceiveInfoParams extends ReceiveInfo {
}
