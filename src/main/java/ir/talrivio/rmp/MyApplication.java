/*
 * Application subclass that sets up app-wide services at startup and acts as a static holder for
 * state shared across screens. attachBaseContext installs MultiDex first. onCreate then stores the
 * application context, touches the request queue, installs a default font through ViewPump and
 * seeds a preferences flag. Static helpers read the package version and display size and hold the
 * selected card. They also lazily load the link and BIN lists from preferences, decrypting them
 * with PackageHelper.getEncodedDeviceModel() as the key. getLink searches the loaded links by enum
 * name.
 */
package ir.talrivio.rmp;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.view.Display;
import android.view.WindowManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;
import io.github.inflationx.viewpump.ViewPump;
import io.github.inflationx.calligraphy3.CalligraphyConfig;
import io.github.inflationx.calligraphy3.CalligraphyInterceptor;
import io.github.inflationx.calligraphy3.R;

import ir.talrivio.rmp.Util.AppPrefs;
import ir.talrivio.rmp.Util.CryptoUtil;
import ir.talrivio.rmp.Util.PackageHelper;
import ir.talrivio.rmp.dto.GetBinsResponse;
import ir.talrivio.rmp.dto.GetLinksResponse;
import ir.talrivio.rmp.enums.DynamicLink;
import ir.talrivio.rmp.view.carosuel.BankCardModel;

import java.lang.reflect.Type;
import java.util.List;

import text.StringUtils;
import app.network.RequestQueueHolder;

public class MyApplication extends MultiDexApplication {

    /**
     * Held only in memory, so the selection lasts only as long as the process.
     */
    private static BankCardModel selectedCard;

    /**
     * Falls back to 0 after printing the stack trace if the package lookup fails. A failed lookup
     * therefore looks like a version code of 0.
     */
    public static int getAppVersionCode(Context context) {
        int result = 0;
        try {
            result = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Unlike getAppVersionCode, this passes NameNotFoundException to the caller;
     * OtpCache.isTestVersion catches it.
     */
    public static String getAppVersionName(Context context) throws PackageManager.NameNotFoundException {
        PackageManager pm = context.getPackageManager();
        PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);

        return pi.versionName;
    }

    /**
     * Display.getSize gives the app's usable area in pixels for the current rotation. That area
     * can exclude system decorations, so the width may be smaller than the physical panel.
     */
    public static int getScreenWidth(Context context) {
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x;
        return width;

    }

    /**
     * Same as getScreenWidth but returns the y size, so the value swaps with width when the device
     * rotates.
     */
    public static int getScreenHeight(Context context) {
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int height = size.y;
        return height;

    }

    public static BankCardModel getSelectedCard() {
        return selectedCard;
    }

    public static void setSelectedCard(BankCardModel selectedCard) {
        MyApplication.selectedCard = selectedCard;
    }

    /**
     * Returns "" rather than null when no card is selected.
     */
    public static String getSelectedCardPan() {
        if (getSelectedCard() != null) {
            return getSelectedCard().getCardNumeric();
        } else {
            return "";
        }

    }

    /**
     * This class writes only applicationContext, in onCreate, so it is null before onCreate runs.
     * The other three fields are left for other classes to write.
     */
    public static boolean IsNetworkErrorOccurred;
    public static boolean firstLogin;
    public static Context applicationContext;
    public static Activity currentActivity;

    /**
     * Writes true only when the key is absent. A value stored later under the same key is
     * therefore kept across launches.
     */
    public static void initializeSharedPreferences() {
        if (!AppPrefs.hasKey("FPESSVMTKNRSJADKxFED42GF4x34DxHCS453")) {
            AppPrefs.putBoolean("FPESSVMTKNRSJADKxFED42GF4x34DxHCS453", true);
        }
    }


    /**
     * Cached copy, null until loaded from preferences or set.
     */
    private static GetLinksResponse getLinksResponse;

    /**
     * Reloads from preferences when the cache is null or its link list is null or empty. An empty
     * response passed to setGetLinksResponse is therefore replaced on the next read if one is
     * stored. Any failure in reading, decrypting or parsing is printed, and the current cache is
     * returned, possibly null.
     */
    public static GetLinksResponse getLinksResponse() {
        try {
            if (getLinksResponse == null || getLinksResponse.getLinks() == null || getLinksResponse.getLinks().size() == 0) {
                String getLinksResponseStr = AppPrefs.getString2("ELISDFSDFKpstoNewCSDFWCFPOVDFGTFCKJSDK");
                if (StringUtils.isNotEmpty(getLinksResponseStr)) {
                    getLinksResponse = new Gson().fromJson(CryptoUtil.decryptAes(getLinksResponseStr, PackageHelper.getEncodedDeviceModel()), GetLinksResponse.class);
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return getLinksResponse;
    }

    /**
     * Replaces the cache in memory only; nothing is written back to preferences.
     */
    public static void setGetLinksResponse(GetLinksResponse getLinksResponse) {
        MyApplication.getLinksResponse = getLinksResponse;
    }


    private static List<GetBinsResponse> getBinsResponse;

    /**
     * Uses the same lazy pattern as getLinksResponse, with an empty list counting as not loaded.
     * The anonymous TypeToken subclass keeps the generic element type, so Gson builds
     * GetBinsResponse objects rather than maps.
     */
    public static List<GetBinsResponse> getBinsResponse() {
        try {
            if (getBinsResponse == null || getBinsResponse.size() == 0) {
                String getBinsResponseStr = AppPrefs.getString2("EBISDFGHJKpstoNewCGDFWCFPOVDFSDCKJSDSF");
                if (StringUtils.isNotEmpty(getBinsResponseStr)) {
                    Type listType = new TypeToken<List<GetBinsResponse>>() {
                    }.getType();
                    getBinsResponse = new Gson().fromJson(CryptoUtil.decryptAes(getBinsResponseStr, PackageHelper.getEncodedDeviceModel()), listType);
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return getBinsResponse;
    }

    /**
     * Memory only, like setGetLinksResponse.
     */
    public static void setBinsResponse(List<GetBinsResponse> getBinsResponse) {
        MyApplication.getBinsResponse = getBinsResponse;
    }


    /**
     * Returns the value of the first link whose name StringUtils.equals pairs with the enum
     * constant's name(). Returns "" when nothing matches or no links are loaded, so renaming an
     * enum constant breaks the lookup.
     */
    public static String getLink(DynamicLink dynamicLinkEnum) {
        // Going through getLinksResponse() means a lookup can trigger the preferences read and
        // decryption.
        GetLinksResponse getLinksResponse = getLinksResponse();
        if (getLinksResponse == null || getLinksResponse.getLinks() == null) {
            return "";
        }
        for (GetLinksResponse.Link link : getLinksResponse.getLinks()) {
            if (StringUtils.equals(link.getName(), dynamicLinkEnum.name())) {
                return link.getValue();
            }
        }
        return "";
    }


    @Override
    public void onCreate() {
        super.onCreate();
        applicationContext = getApplicationContext();
        // The returned queue is discarded; the call is made only for any setup that
        // getRequestQueue performs at startup.
        RequestQueueHolder.getInstance().getRequestQueue();
        // The Calligraphy interceptor makes inflated views use font/BYekan.ttf unless a fontPath
        // attribute names another font. It applies only to contexts wrapped with ViewPump.
        ViewPump.init(ViewPump.builder()
                .addInterceptor(new CalligraphyInterceptor(
                        new CalligraphyConfig.Builder()
                                .setDefaultFontPath("font/BYekan.ttf")
                                .setFontAttrId(R.attr.fontPath)
                                .build()))
                .build());
        // Runs on every launch, but the flag is written only while the key is missing.
        initializeSharedPreferences();
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // attachBaseContext runs before onCreate, so secondary dex classes are loaded before any
        // startup code uses them.
        MultiDex.install(this);
    }

}
