/*
 * Singleton that does two separate jobs. configScuess copies the host and the pay host from the
 * configurator into the BasicUrl entries, and then refreshes the URL constants. refreshUrlAddress
 * runs after both setUrl calls, so it sees the new hosts. initSdk starts the third-party manager
 * and then the push manager.
 */
package com.taltanix.lib.config;

import com.taltanix.lib.constant.BasicUrl;
import com.taltanix.lib.constant.Constants;
import com.taltanix.lib.manager.JPushManager;
import com.taltanix.lib.manager.ThirdPartyManager;

/**
 * Applies the configuration once it is ready, and starts the SDK's services after consent.
 */
public class ConfigHandler implements ConfigCallBack {

    private static final class ConfigHandlerHolder {
        private static final ConfigHandler configHandler = new ConfigHandler();
    }

    private ConfigHandler() {
    }

    public static ConfigHandler getInstance() {
        return ConfigHandlerHolder.configHandler;
    }

    @Override
    public void configScuess() {
        BasicUrl.BASE_URL.setUrl(Configurator.getInstance().getConfiguration(ConfigKeys.KEY_HOST));
        BasicUrl.BASE_PAY_URL.setUrl(Configurator.getInstance().getConfiguration(ConfigKeys.KEY_PAY_URL));
        Constants.refreshUrlAddress();
    }

    /**
     * SDK接口初始化：同意隐私协议后调用
     */
    public void initSdk() {
        ThirdPartyManager.getInstance().initThirdParty();
        JPushManager.getInstance().init();
    }
}
