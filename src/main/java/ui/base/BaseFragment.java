/*
 * Base activity built on FragmentActivity that wraps its context through LocaleUtil, secures the
 * screen and window, and asks for phone-state permission in onCreate. One CrashHandler instance
 * drives progress and keyboard handling across the lifecycle, and receives the matching permission
 * result together with MyApplication.currentActivity.
 */
package ui.base;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import locale.LocaleUtil;

import ir.talrivio.rmp.MyApplication;
import ir.talrivio.rmp.Util.CrashHandler;
import ir.talrivio.rmp.Util.SecureStore;

import security.DialogWindowHelper;

public abstract class BaseFragment extends FragmentActivity {
    CrashHandler utilHelper = new CrashHandler(this);

    public String decodeValue(String value) {
        return new SecureStore().loadSecure(value);
    }

    public void saveValue(String value) {
        new SecureStore().storeSecure(value);
    }

    @Override
    protected void attachBaseContext(Context context) {
        super.attachBaseContext(LocaleUtil.wrapContext(context));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        utilHelper.enableScreenSecurity();
        utilHelper.requestPhoneStateAndProceed(this);
        DialogWindowHelper.applyWindowSecurity(getWindow());
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        utilHelper.hideProgress();
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 56 reaches the phone-state handler; any other code stops at the
        // superclass.
        if (requestCode == 56) {
            utilHelper.onPhoneStatePermissionResult(MyApplication.currentActivity, requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onResume() {
        // Progress is shown on each resume and hidden again on the following pause.
        utilHelper.showProgress();
        super.onResume();
    }

    @Override
    protected void onStop() {
        utilHelper.hideKeyboard();
        super.onStop();
    }

    @Override
    public void onUserInteraction() {
        utilHelper.dismissKeyboard();
        super.onUserInteraction();
    }
}
