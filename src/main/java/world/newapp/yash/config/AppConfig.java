/*
 * Holds app-wide settings as public static fields that any code can change: store links, ad
 * placement and app identifiers, the display name, ad switches and a privacy policy address.
 */
package world.newapp.yash.config;

public class AppConfig {

    /**
     * ShareMessages copies this when that class loads, so later changes here do not reach its
     * share message.
     */
    public static String playStoreUrl = "https://play.google.com/store/apps/details?id=world.newapp.yash";
    public static String marketSearchUrl = "market://search?q=pub:Example+Publisher";
    public static String playStoreLink = "https://play.google.com/store/apps/details?id=world.newapp.yash";

    public static String adPlacementId = "YOUR_AD_PLACEMENT_ID";
    public static String adPlacementIdAlt = "YOUR_ALT_AD_PLACEMENT_ID";

    public static String appId = "YOUR_APP_ID";
    public static String appName = "Selfie With Yash";

    public static boolean adsEnabled = true;
    public static boolean bannerAdsEnabled = true;
    public static boolean interstitialAdsEnabled = true;
    public static boolean nativeAdsEnabled = true;

    public static String privacyPolicyUrl = "https://privacy-policy.example/home";

}
