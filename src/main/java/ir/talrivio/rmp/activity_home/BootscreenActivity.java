/*
 * Splash screen that animates the logo, reveals the title after one second, saves the app version
 * code in preferences, and after two seconds runs a connection check before moving on. If
 * hasStoredCredentials is true the user goes to LoginActivity, otherwise to RegistrationActivity,
 * and the splash finishes in both cases. onStop cancels the delayed route, and onRestart posts it
 * again with a fresh two-second delay while routePending is still true. The static instance field
 * and MyApplication.currentActivity point at this screen while it is alive.
 */
package ir.talrivio.rmp.activity_home;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import ui.base.BaseActivity;
import ir.talrivio.rmp.AnimResourceIds;
import ir.talrivio.rmp.MyApplication;
import ir.talrivio.rmp.ResourceIdsPrimary;
import ir.talrivio.rmp.ResourceIdsSecondary;
import ir.talrivio.rmp.Util.AppPrefs;
import ir.talrivio.rmp.Util.ConnectionChecker;
import ir.talrivio.rmp.activity_login.LoginActivity;
import ir.talrivio.rmp.activity_registeration.RegistrationActivity;

public class BootscreenActivity extends BaseActivity {

    public static Activity instance;

    private final Handler routeHandler = new Handler();

    /**
     * True from onCreate until routeRunnable starts. It tells onRestart whether the route
     * cancelled in onStop must be scheduled again.
     */
    private boolean routePending;

    private final Runnable routeRunnable = new Runnable() {
        @Override
        public void run() {
            // Cleared before the connection check starts, so a stop during the check does not lead
            // to a second route on restart.
            routePending = false;
            ConnectionChecker.getInstance().checkConnection(BootscreenActivity.this, () -> openNextScreen());
        }
    };

    public static boolean hasStoredCredentials() {
        // Reads a boolean saved under a fixed key. openNextScreen branches on this value.
        return AppPrefs.getBoolean2("RFMSGISLKJSD932NJHHHHHHHJ23423RAP");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIdsSecondary.bootscreenActivity);

        MyApplication.currentActivity = this;
        instance = this;

        final TextView title = (TextView) findViewById(ResourceIdsPrimary.appTitle);
        title.setVisibility(View.INVISIBLE);

        Animation anim = AnimationUtils.loadAnimation(this, AnimResourceIds.logoAnim);

        final Animation animation2 = AnimationUtils.loadAnimation(this, AnimResourceIds.logoAnim);

        ImageView iv = (ImageView) findViewById(ResourceIdsPrimary.appLogo);
        iv.startAnimation(anim);

        AppPrefs.putString("APPVERSIONNUMBER", String.valueOf(MyApplication.getAppVersionCode(this)));

        Typeface tf = Typeface.createFromAsset(getAssets(), "font/BFarnaz.ttf");
        title.setTypeface(tf);

        // This handler is separate from routeHandler and is not cancelled in onStop, so the title
        // reveal runs after 1000 ms even if the screen has stopped by then.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                title.setVisibility(View.VISIBLE);
                title.startAnimation(animation2);
            }
        }, 1000);

        routePending = true;
        routeHandler.postDelayed(routeRunnable, 2000);
    }

    @Override
    protected void onStop() {
        super.onStop();
        routeHandler.removeCallbacks(routeRunnable);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (routePending) {
            routeHandler.postDelayed(routeRunnable, 2000);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MyApplication.currentActivity = this;
    }

    private void openNextScreen() {
        if (hasStoredCredentials()) {
            startActivity(new Intent(BootscreenActivity.this, LoginActivity.class));
            finish();
        } else {
            startActivity(new Intent(BootscreenActivity.this, RegistrationActivity.class));
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Clears the static reference only if it still points to this instance, so a newer splash
        // instance keeps its entry.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }
}
