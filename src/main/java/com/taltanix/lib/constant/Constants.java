/*
 * Static URL strings copied from BasicUrl when the class loads; later BasicUrl.setUrl calls have
 * no effect here until refreshUrlAddress recomputes all five.
 */
package com.taltanix.lib.constant;

public class Constants {


    /**
     * 用户系统Url
     */
    public static String BASIC_UIC_URL = BasicUrl.BASE_URL.getUrl() + "/member/";
    /**
     * 支付系统Url
     */
    public static String BASIC_PAY_URL = BasicUrl.BASE_PAY_URL.getUrl();
    /**
     * 平台系统域名Url
     */
    public static String BASIC_PLATFORM_URL = BasicUrl.BASE_URL.getUrl();

    public static String BASIC_GAME_URL = BasicUrl.BASE_GAME_URL.getUrl();


    /**
     * 推送系统Url
     */
    public static String BASIC_PUSH_URL = BasicUrl.BASE_URL.getUrl();


    public static void refreshUrlAddress(){
        BASIC_PAY_URL = BasicUrl.BASE_PAY_URL.getUrl();
        // Must match the field initializer, which appends the same "/member/" suffix to the base
        // URL.
        BASIC_UIC_URL = BasicUrl.BASE_URL.getUrl() + "/member/";
        BASIC_PLATFORM_URL = BasicUrl.BASE_URL.getUrl();
        BASIC_GAME_URL = BasicUrl.BASE_GAME_URL.getUrl();
        BASIC_PUSH_URL = BasicUrl.BASE_URL.getUrl();
    }

}
