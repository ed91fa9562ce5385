/*
 * Base activity that turns on screen security through its CrashHandler and applies
 * DialogWindowHelper window security before the superclass onCreate runs, with helpers that read
 * and write a value through a new SecureStore on each call.
 */
package ui.base;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import ir.talrivio.rmp.Util.CrashHandler;
import ir.talrivio.rmp.Util.SecureStore;

import security.DialogWindowHelper;

public abstract class BaseActivity extends AppCompatActivity {
    CrashHandler utilHelper = new CrashHandler(this);

    /** The default card kept in SecureStore, as in CardServiceActivity. */
    public String decodeValue(String value) {
        return new SecureStore().loadSecure(value);
    }

    public void saveValue(String value) {
        new SecureStore().storeSecure(value);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        utilHelper.enableScreenSecurity();
        DialogWindowHelper.applyWindowSecurity(getWindow());
        super.onCreate(savedInstanceState);
    }
}
