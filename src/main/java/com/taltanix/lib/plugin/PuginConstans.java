package com.taltanix.lib.plugin;

/**
 * 插件的生命周期类型：1 创建 2 启动 3 恢复 4 暂停 5 停止 6 销毁 7 重启
 */
public interface PuginConstans {
    int LIFE_CREATE = 1;
    int LIFE_START = 2;
    int LIFE_RESUME = 3;
    int LIFE_PAUSE = 4;
    int LIFE_STOP = 5;
    int LIFE_DESTROY = 6;
    int LIFE_RESTART = 7;
}
