package com.taltanix.lib.manager;

import android.app.Activity;

import java.util.HashMap;

// SKELETON: to be written
public class DeviceInfoManager {
    private static final DeviceInfoManager INSTANCE = new DeviceInfoManager();

    public static void init(Activity activity) {
    }

    public static DeviceInfoManager getInstance() {
        return INSTANCE;
    }

    public String getDeviceNum() {
        return "";
    }

    public String getDeviceInfoJsonString() {
        return "{}";
    }

    public String getCity() {
        return "";
    }

    public String getIp() {
        return "";
    }

    public String getSystemModel() {
        return "";
    }

    public String getOsName() {
        return "";
    }

    public void appBuryingPoint(String id, String extra) {
    }

    public void addHadoopEventToQueue(int type, String extra) {
    }

    public void addGameHadoopEventToQueue(HashMap<String, String> map) {
    }

    public void newBuryingPoint(String json) {
    }

    public static void sendAppRecord(int type) {
    }

    public static void sendAppRecordWithoutIMEI(int type) {
    }
}
