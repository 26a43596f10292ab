package nortavo.creothoughts.com.nortavo;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;

/**
 * App-wide constants, the ad flags the landing list's JSON sets, and the share, feedback, rate
 * and open helpers the screens and the drawer call.
 */
public class Utils {
    public static final String EXTRA_VIDEO_YOUTUBE_ID = "nortavo.creothoughts.com.nortavo.VIDEO_YOUTUBE_ID";
    public static final String EXTRA_USE_CUSTOM_THEME = "nortavo.creothoughts.com.nortavo.USE_CUSTOM_THEME";

    // The service keys, the developer page and the feedback address are placeholders: the real
    // ones are not part of these sources.
    public static final String API_KEY = "YOUTUBE_API_KEY_PLACEHOLDER";
    public static final String INTERSTITIAL_ADS_KEY = "APPNEXT_PLACEMENT_ID_PLACEHOLDER";
    public static final String home_Page_StartApp_ads_id = "STARTAPP_APP_ID_PLACEHOLDER";
    public static final String more_Apps_Link = "https://play.google.com/store/apps/developer?id=DEVELOPER_PLACEHOLDER";
    private static final String FEEDBACK_EMAIL = "feedback@example.com";

    /** Turns every ad off, whatever the server's flags say. */
    public static final boolean DISABLE_ADS = false;
    /** An in-app ad row follows every this many video rows of the landing list. */
    public static final int inAppAdsThreshold = 3;
    /** Every this many-th video tap goes through an interstitial ad. */
    public static final int startApp_Ads_Threshold_click = 3;

    /** The landing list, on the same JSON host as MoreAppsActivity.More_Apps_URL. */
    public static final String genereListURL = "https://www.jasonbase.com/things/genereList.json";

    private static final String STORE_PAGE = "https://play.google.com/store/apps/details?id=";

    public static Utils instance = new Utils();

    private static Typeface compactHeavy;
    private static Typeface compactMedium;

    private boolean showAds;
    private boolean showAppStartAd;
    private boolean showInAppAds;
    private boolean adsRedirect;
    private int startAppAdsCount;

    public static Utils getInstance() {
        return instance;
    }

    public boolean getShowAds() {
        return showAds;
    }

    public void setShowAds(boolean showAds) {
        this.showAds = showAds;
    }

    public boolean getShowAppStartAd() {
        return showAppStartAd;
    }

    public void setShowAppStartAd(boolean showAppStartAd) {
        this.showAppStartAd = showAppStartAd;
    }

    public boolean getShowInAppAds() {
        return showInAppAds;
    }

    public void setShowInAppAds(boolean showInAppAds) {
        this.showInAppAds = showInAppAds;
    }

    public boolean getAdsRedirect() {
        return adsRedirect;
    }

    public void setAdsRedirect(boolean adsRedirect) {
        this.adsRedirect = adsRedirect;
    }

    public int getStartAppAdsCount() {
        return startAppAdsCount;
    }

    public void setStartAppAdsCount(int startAppAdsCount) {
        this.startAppAdsCount = startAppAdsCount;
    }

    public static void app_Share(Context context) {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        share.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.app_name));
        share.putExtra(Intent.EXTRA_TEXT, STORE_PAGE + context.getPackageName());
        context.startActivity(Intent.createChooser(share, "share"));
    }

    public static void sendFeedBack(Context context) {
        Intent email = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + FEEDBACK_EMAIL));
        email.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.app_name) + " feedback");
        context.startActivity(email);
    }

    public static void rateApp(Context context) {
        openStorePage(context, context.getPackageName());
    }

    public static void openURL(Context context, String url) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /** Launches the package when it is installed, else opens its store page. */
    public static void openApp(Context context, String packageName) {
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (launch != null) {
            context.startActivity(launch);
        } else {
            openStorePage(context, packageName);
        }
    }

    /** The store app's page for the package, or the web store page when no store app takes it. */
    private static void openStorePage(Context context, String packageName) {
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            openURL(context, STORE_PAGE + packageName);
        }
    }

    public static Typeface customFontCompactHeavy(Context context) {
        if (compactHeavy == null) {
            compactHeavy = Typeface.createFromAsset(context.getAssets(), "fonts/compact_heavy.ttf");
        }
        return compactHeavy;
    }

    public static Typeface customFontCompactMedium(Context context) {
        if (compactMedium == null) {
            compactMedium = Typeface.createFromAsset(context.getAssets(), "fonts/compact_medium.ttf");
        }
        return compactMedium;
    }
}
