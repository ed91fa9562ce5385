/*
 * Builds a settings screen where the user turns roll detection on or off, picks a shortcut service
 * for rolling right and for rolling left, toggles a feature flag read from CardValidator, and
 * opens the full settings activity. onCreate inflates the layout and calls initViews, which wires
 * each group of views, while onResume sets up the header title, the drawer and the back button.
 * Initial states come from ShortcutServices and CardValidator, and each user change is written to
 * AppPrefs straight from its listener. When the device cannot detect orientation, the roll
 * controls stay hidden and only an unsupported message is shown.
 */
package ir.talrivio.rmp.activity_setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatCheckBox;

import drawer.DrawerMenu;
import ir.talrivio.rmp.IdLayout;
import ir.talrivio.rmp.IdRes;
import ir.talrivio.rmp.Ids;
import ir.talrivio.rmp.MyApplication;
import ir.talrivio.rmp.StringResources;
import ir.talrivio.rmp.Util.AppPrefs;
import ir.talrivio.rmp.Util.CardValidator;
import ir.talrivio.rmp.Util.DebugLog;
import ir.talrivio.rmp.enums.ShortcutServices;
import text.StringUtils;
import ui.base.CardServiceActivity;

import java.util.List;

public class SettingDashboardActivity extends CardServiceActivity {

    /**
     * These views are assigned in the init methods that onCreate calls, and the listeners read
     * them later.
     */
    AppCompatCheckBox rollCheckBox, featureCheckBox;
    /**
     * rollLayout holds the options that setRollLayoutEnabled enables or disables, while
     * detectionLayout is the container shown only when orientation detection is supported.
     */
    LinearLayout rollLayout, detectionLayout;
    TextView unsupportedText;
    Spinner rightRollSpinner, leftRollSpinner;
    AppCompatButton settingsButton;

    private void initViews() {
        initRollViews();
        initSettingsButton();
        initFeatureCheckBox();
    }

    /**
     * Stores the choice as the string "1" or "0" rather than a boolean, then enables or disables
     * the roll options to match, so the stored value and the screen stay in step.
     */
    private void applyRollDetection(boolean isChecked) {
        if (isChecked) {
            AppPrefs.putString("PRSAVMLKNASUP9xwweADDxED3423E4x23D5SCSDP", "1");
            setRollLayoutEnabled(true);
        } else {
            AppPrefs.putString("PRSAVMLKNASUP9xwweADDxED3423E4x23D5SCSDP", "0");
            setRollLayoutEnabled(false);
        }
    }

    /**
     * Preselects the first entry whose text equals the Persian description of the current
     * right-roll service; if no entry matches, the spinner keeps its default position.
     */
    private void selectRightRoll(List<String> services) {
        ShortcutServices defaultServices = ShortcutServices.getRollToRight();
        for (int i = 0; i < services.size(); i++) {
            if (StringUtils.areEqual(services.get(i), defaultServices.getPersianDescription())) {
                rightRollSpinner.setSelection(i);
                break;
            }
        }
    }

    private void initRollViews() {
        rollCheckBox = findViewById(Ids.rollDetection);
        rollLayout = findViewById(Ids.rollDetectionLayout);
        detectionLayout = findViewById(Ids.detectionLayout);
        rightRollSpinner = findViewById(Ids.rightRollSpinner);
        leftRollSpinner = findViewById(Ids.leftRollSpinner);
        unsupportedText = findViewById(Ids.unsupportedRollDetection);

        // The checkbox and spinners get listeners only on this branch; on the other branch they
        // are only hidden.
        if (ShortcutServices.canDeviceDetectOrientation()){
            unsupportedText.setVisibility(View.GONE);
            detectionLayout.setVisibility(View.VISIBLE);
            boolean currentStatus = ShortcutServices.isRollDetectionActivated();
            // The saved state is applied before the listener is attached, so restoring it does not
            // write it back to preferences.
            rollCheckBox.setChecked(currentStatus);
            rollCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> onRollToggled(buttonView, isChecked));
            setRollLayoutEnabled(currentStatus);
            // Both spinners get the same list, so a position stands for the same service in each.
            List<String> shortcutServices = ShortcutServices.getAll();
            fillSpinner(rightRollSpinner, shortcutServices);
            selectRightRoll(shortcutServices);
            // Both spinners send selections to onSpinnerItemSelected, which tells them apart by
            // view id.
            rightRollSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    onSpinnerItemSelected(parent, view, position, id);
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
            fillSpinner(leftRollSpinner, shortcutServices);
            selectLeftRoll(shortcutServices);
            leftRollSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    onSpinnerItemSelected(parent, view, position, id);
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
        }
        else {
            unsupportedText.setVisibility(View.VISIBLE);
            detectionLayout.setVisibility(View.GONE);
        }
    }

    private void initSettingsButton() {
        settingsButton = findViewById(Ids.settings);
        settingsButton.setOnClickListener(this::openSettings);
    }

    private void initFeatureCheckBox() {
        featureCheckBox = findViewById(Ids.featureOnSetting);
        featureCheckBox.setChecked(CardValidator.isFeatureEnabled());
        featureCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> onFeatureToggled(buttonView, isChecked));
    }

    /**
     * Each call builds its own ArrayAdapter over the given list using the platform's stock spinner
     * item and dropdown layouts.
     */
    private void fillSpinner(Spinner spinner, List<String> services) {
        ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, services);
        spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(spinnerAdapter);
    }

    // Enables or disables the roll options and greys out their labels accordingly.
    private void setRollLayoutEnabled(boolean enabled) {
        // Any Throwable raised while walking the children is logged and swallowed, so the screen
        // keeps running.
        try {
            for (int i = 0; i < rollLayout.getChildCount(); i++) {
                View child = rollLayout.getChildAt(i);
                child.setEnabled(enabled);
                // TextView children, which include subclasses such as buttons and checkboxes, also
                // get the enabled or disabled text colour.
                if (child instanceof TextView) {
                    if (enabled)
                        ((TextView) child).setTextColor(getResources().getColor(IdRes.textEnabled));
                    else
                        ((TextView) child).setTextColor(getResources().getColor(IdRes.textDisabled));
                }
            }
        } catch (Throwable e) {
            DebugLog.logError("SettingDashboardActivit", e.toString());
        }
    }

    private void openSettings(View v) {
        Intent intent = new Intent(this, SettingActivity.class);
        // With FLAG_ACTIVITY_SINGLE_TOP, an instance of SettingActivity already at the top of the
        // task is reused instead of a new one being stacked.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }

    /**
     * Writes the checkbox state as a boolean under a fixed preference key; the method is static
     * because it uses no activity state.
     */
    private static void onFeatureToggled(CompoundButton buttonView, boolean isChecked) {
        AppPrefs.putBoolean("FPESSVMTKNRSJADKxFED42GF4x34DxHCS453", isChecked);
    }

    private void onRollToggled(CompoundButton buttonView, boolean isChecked) {
        applyRollDetection(isChecked);
    }

    /**
     * The header's back button opens the navigation drawer instead of finishing the activity.
     */
    private static void onBackClick(View v) {
        DrawerMenu.openDrawer();
    }

    private void selectLeftRoll(List<String> services) {
        ShortcutServices defaultServices = ShortcutServices.getRollToLeft();
        for (int i = 0; i < services.size(); i++) {
            if (StringUtils.areEqual(services.get(i), defaultServices.getPersianDescription())) {
                leftRollSpinner.setSelection(i);
                break;
            }
        }
    }

    // Stores the selected shortcut type for the spinner that changed.
    private void onSpinnerItemSelected(AdapterView<?> parent, View v, int position, long id) {
        // Maps the displayed text back to a ShortcutServices value through descriptionOf and
        // stores its numeric type as a string, under a key chosen by which spinner fired.
        String s = parent.getItemAtPosition(position).toString();
        ShortcutServices service = ShortcutServices.descriptionOf(s);
        int type = service.getType();
        int viewId = parent.getId();
        if (viewId == Ids.rightRollSpinner) {
            AppPrefs.putString("PRSRVMLKNASDADDxFED423E4x23DxSCSDP", String.valueOf(type));
        } else if (viewId == Ids.leftRollSpinner) {
            AppPrefs.putString("PRSLVMLKNASDUwweADDxF3423E4x2DxSCSDP", String.valueOf(type));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews, because every findViewById call there depends
        // on it.
        setContentView(IdLayout.activity_setting_dashboard);
        // currentActivity is also set in onResume, so it points at this screen again whenever the
        // screen returns to the foreground.
        MyApplication.currentActivity = this;
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MyApplication.currentActivity = this;
        // The header, the drawer and the back button are wired on every resume rather than once in
        // onCreate.
        View customBar = findViewById(Ids.activityHeader);
        TextView barText = customBar.findViewById(Ids.headerTitle);
        barText.setText(getString(StringResources.settingDashboardTitle));
        DrawerMenu.setupDrawer(this);
        ImageView backButton = customBar.findViewById(Ids.headerBack);
        backButton.setOnClickListener(SettingDashboardActivity::onBackClick);
    }
}
