package com.calbevex.assistivetouch.helper;

/**
 * The device's helper, one per process.
 */
public class DeviceHelper {

    private static final DeviceHelper instance = new DeviceHelper();

    public static DeviceHelper getInstance() {
        return instance;
    }
}
