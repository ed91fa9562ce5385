package ui.base;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import ir.talrivio.rmp.Util.CrashHandler;

import security.DialogWindowHelper;

public abstract class BaseActivity extends AppCompatActivity {
    CrashHandler utilHelper = new CrashHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Only window security is set up here, before super.onCreate. There is no locale wrapping
        // or permission request.
        utilHelper.enableScreenSecurity();
        DialogWindowHelper.applyWindowSecurity(getWindow());
        super.onCreate(savedInstanceState);
    }
}
