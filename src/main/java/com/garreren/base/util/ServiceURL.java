package com.garreren.base.util;

/**
 * Holds a production and a sandbox URL; Get picks one by a static flag shared by every instance,
 * so EnableSandBoxMode switches all of them at once.
 */
public class ServiceURL {
    private static boolean sandBoxModeEnabled = false;

    public static void EnableSandBoxMode(boolean enabled) {
        sandBoxModeEnabled = enabled;
    }

    public ServiceURL(String url, String sandBoxURL) {
        this.url = url;
        this.sandBoxURL = sandBoxURL;
    }

    private String url;

    private String sandBoxURL;

    public String Get() {
        if(sandBoxModeEnabled) {
            return sandBoxURL;
        }

        return url;
    }
}
