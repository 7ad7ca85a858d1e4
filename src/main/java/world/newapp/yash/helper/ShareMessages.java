/*
 * Builds the text for sharing the app from AppConfig values copied once, when this class first
 * loads.
 */
package world.newapp.yash.helper;

import world.newapp.yash.config.AppConfig;

public class ShareMessages {

    public static String storeLink = AppConfig.playStoreUrl;
    public static String appName = AppConfig.appName;
    /**
     * Built once from storeLink at class load.
     */
    public static String shareMessage = "Download the best Selfie With Yash from the following link:\n" + storeLink;

}
