package drawer;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;

import java.lang.ref.WeakReference;

import ir.talrivio.rmp.MyApplication;
import ir.talrivio.rmp.R;
import ir.talrivio.rmp.Util.CrashHandler;
import ir.talrivio.rmp.Util.DialogUtils;
import ir.talrivio.rmp.Util.UpdateChecker;
import ir.talrivio.rmp.activity_card_management.CardsManagementActivity;
import ir.talrivio.rmp.activity_history_tx.HistoryTxActivity;
import ir.talrivio.rmp.activity_setting.SettingDashboardActivity;

/**
 * The side menu every screen opens from its toolbar icon. setupDrawer binds it to the screen in
 * front (each screen calls it on start); openDrawer lists the app-wide items there.
 */
public class DrawerMenu {
    private static WeakReference<Activity> host = new WeakReference<>(null);

    public static void setupDrawer(Activity activity) {
        host = new WeakReference<>(activity);
    }

    /**
     * Falls back to the screen in front when the bound one is gone or closing.
     */
    public static void openDrawer() {
        final Activity activity = host.get() != null && !host.get().isFinishing() ? host.get() : MyApplication.currentActivity;
        if (activity == null || activity.isFinishing()) return;
        String[] items = {activity.getString(R.string.history_trx), activity.getString(R.string.cardsManagementTitle),
                activity.getString(R.string.settingDashboardTitle), activity.getString(R.string.update_dialog_title),
                activity.getString(R.string.infoDialogTitle), activity.getString(R.string.exitButtonText)};
        new AlertDialog.Builder(activity).setTitle(R.string.menu)
                .setItems(items, (dialog, which) -> onItemSelected(activity, which))
                .setNegativeButton(R.string.close, null).show();
    }

    /** The index follows the items array in openDrawer. */
    private static void onItemSelected(Activity activity, int which) {
        switch (which) {
            case 0: open(activity, HistoryTxActivity.class); break;
            case 1: open(activity, CardsManagementActivity.class); break;
            case 2: open(activity, SettingDashboardActivity.class); break;
            case 3: UpdateChecker.checkForUpdates(activity); break;
            case 4: DialogUtils.showAppInfo(activity); break;
            default: CrashHandler.exitApp(activity);
        }
    }

    /** The screen already in front is not started again. */
    private static void open(Activity activity, Class<? extends Activity> screen) {
        if (!screen.isInstance(activity)) activity.startActivity(new Intent(activity, screen));
    }
}
