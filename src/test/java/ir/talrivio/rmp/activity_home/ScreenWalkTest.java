package ir.talrivio.rmp.activity_home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import ir.talrivio.rmp.AppTest;
import ir.talrivio.rmp.R;
import ir.talrivio.rmp.activity_card_management.CardsManagementActivity;
import ir.talrivio.rmp.activity_login.LoginActivity;
import ir.talrivio.rmp.activity_registeration.RegistrationActivity;
import ir.talrivio.rmp.activity_setting.SettingDashboardActivity;

/** On a 360 x 740 dp phone, with text measured for real: the ways in from the start, by touch; every control on the way has a size, lies on the screen and takes the touch. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h740dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScreenWalkTest extends AppTest {

    @Test
    public void everyWayInFromTheStartIsUsableByTouch() throws Exception {
        RegistrationActivity reg = open(Robolectric.buildActivity(BootscreenActivity.class).setup().get(), RegistrationActivity.class);
        ((EditText) reg.findViewById(R.id.phone_input)).setText(PHONE);
        touch(((ViewGroup) reg.findViewById(R.id.phone_layout)).getChildAt(1));
        touch(dialog().findViewById(R.id.positiveButton));
        waitFor(() -> reg.findViewById(R.id.otp_layout).isShown());
        ((EditText) reg.findViewById(R.id.otp_input)).setText(server.lastCode(PHONE));
        touch(reg.findViewById(R.id.submit_button));
        waitFor(() -> shadowOf(reg).peekNextStartedActivity() != null);
        LoginActivity login = open(reg, LoginActivity.class);
        ((EditText) login.findViewById(R.id.et_password_first)).setText(PASSWORD);
        ((EditText) login.findViewById(R.id.et_password_second)).setText(PASSWORD);
        touch(login.findViewById(R.id.btn_first));
        HomeActivity home = open(login, HomeActivity.class);

        // the first login opens the cards screen with its add dialog
        CardsManagementActivity cards = open(home, CardsManagementActivity.class);
        touch(dialog().findViewById(R.id.cancelButton));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        saveCard("5894631012345674", "salary", 8, 6);
        home = open(Robolectric.buildActivity(HomeActivity.class).setup().get(), ShadowDialog.getLatestDialog());
        shadowOf(home).getNextStartedActivity(); // the cards screen, again
        touch(home.findViewById(R.id.btn_select_card));
        touch(((ListView) dialog().findViewById(R.id.cards_list)).getChildAt(0));
        assertEquals("5894-6310-1234-5674", home.selectedCardText.getText().toString());
        touch(home.findViewById(R.id.btn_drawer));
        dialog();
        touch(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().getListView().getChildAt(1));
        cards = open(home, CardsManagementActivity.class);
        touch(((ViewGroup) ((ViewGroup) cards.findViewById(R.id.tabLayout)).getChildAt(0)).getChildAt(1));
        assertEquals(1, ((androidx.viewpager2.widget.ViewPager2) cards.findViewById(R.id.viewPager)).getCurrentItem());
        touch(cards.findViewById(R.id.add_button));
        dialog();
        ShadowDialog.getLatestDialog().dismiss();
        touch(home.findViewById(R.id.btn_drawer));
        dialog();
        touch(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().getListView().getChildAt(2));
        open(home, SettingDashboardActivity.class);

        // each service of home: its screen, or its dialog, or the page it links to
        ViewGroup column = (ViewGroup) home.findViewById(R.id.btn_select_card).getParent();
        ViewGroup services = (ViewGroup) ((ScrollView) column.getChildAt(column.getChildCount() - 1)).getChildAt(0);
        for (int i = 0; i < services.getChildCount(); i++) {
            Dialog before = ShadowDialog.getLatestDialog();
            touch(services.getChildAt(i));
            Intent next = shadowOf(home).peekNextStartedActivity();
            String what = ((TextView) services.getChildAt(i)).getText().toString();
            if (next != null && next.getComponent() != null && next.getComponent().getPackageName().equals(home.getPackageName())) {
                open(home, Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class));
            } else if (next != null) {
                shadowOf(home).getNextStartedActivity(); // a page or the permission screen: the touch reached it
            } else {
                assertTrue(what + " did nothing", ShadowDialog.getLatestDialog() != before);
                dialog();
                ShadowDialog.getLatestDialog().dismiss();
            }
        }
    }

    /** Opens the next started activity, which must be {@code type}, and checks its screen and the dialog it may show at once; a notice goes by its button. */
    private static <T extends Activity> T open(Activity from, Class<T> type) {
        Dialog before = ShadowDialog.getLatestDialog();
        return open(next(from, type), before);
    }

    private static <T extends Activity> T open(T activity, Dialog before) {
        idle();
        usable(activity.getWindow().getDecorView());
        Dialog shown = ShadowDialog.getLatestDialog();
        if (shown != before && shown != null && shown.isShowing()) {
            usable(shown.getWindow().getDecorView());
            View first = shown.findViewById(R.id.positiveButton);
            if (first != null && first.isShown()) {
                touch(first);
                assertFalse(shown.isShowing());
            }
        }
        return activity;
    }

    /** The newest dialog, shown, with every control usable. */
    private static View dialog() {
        Dialog shown = ShadowDialog.getLatestDialog();
        assertTrue("no dialog", shown != null && shown.isShowing());
        usable(shown.getWindow().getDecorView());
        return shown.getWindow().getDecorView();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    /** Every shown control in the window has a size, lies on the screen once its list is scrolled to it, and is what a touch on its middle reaches. */
    private static void usable(View window) {
        List<View> controls = new ArrayList<>();
        controls(window, controls);
        for (View control : controls) {
            reach(control);
        }
    }

    private static void controls(View view, List<View> out) {
        if (!view.isShown() || inOtherPage(view)) {
            return;
        }
        if (view.isClickable() || view.hasOnClickListeners() || view instanceof EditText || view instanceof CompoundButton) {
            out.add(view);
        }
        if (view instanceof ViewGroup && !(view instanceof AdapterView)) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                controls(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** A view on a pager's page that isn't the one in front. */
    private static boolean inOtherPage(View view) {
        for (View child = view; child.getParent() instanceof View; child = (View) child.getParent()) {
            if (child.getParent() instanceof androidx.viewpager.widget.ViewPager) {
                View pager = (View) child.getParent();
                return child.getLeft() - pager.getScrollX() >= pager.getWidth() || child.getRight() - pager.getScrollX() <= 0;
            }
        }
        return false;
    }

    /** Scrolls to the control and gives the point that a finger on its middle touches, failing where the control is 0 px, off the screen or under another. */
    private static float[] reach(View control) {
        String name = describe(control);
        assertTrue(name + " is hidden", control.isShown());
        assertTrue(name + " is 0 px", control.getWidth() > 0 && control.getHeight() > 0);
        control.requestRectangleOnScreen(new Rect(0, 0, control.getWidth(), control.getHeight()), true);
        shadowOf(Looper.getMainLooper()).idle();
        Rect seen = new Rect();
        assertTrue(name + " is off the screen", control.getGlobalVisibleRect(seen) && seen.width() == control.getWidth());
        View window = control.getRootView();
        float x = seen.exactCenterX(), y = seen.exactCenterY();
        assertTrue(name + " is off the screen", x < window.getWidth() && y < window.getHeight());
        View top = under(window, x, y);
        View takes = control.getParent() instanceof AdapterView ? (View) control.getParent() : control; // a list takes its rows' touches
        for (View v = top; v != takes; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            assertNotNull(name + " is under " + (top == null ? "nothing that takes a touch" : describe(top)), v);
        }
        return new float[]{x, y};
    }

    /** The view that takes a touch at this point of the window: the top-most one there that handles touches. */
    private static View under(View view, float x, float y) {
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View child = group.getChildAt(i);
                Rect r = new Rect();
                if (child.getVisibility() == View.VISIBLE && child.getGlobalVisibleRect(r) && r.contains((int) x, (int) y)) {
                    View found = under(child, x, y);
                    if (found != null) {
                        return found;
                    }
                }
            }
        }
        return view.isClickable() || view.hasOnClickListeners() || view instanceof AdapterView || view instanceof ScrollView ? view : null;
    }

    /** A finger's tap on the control's middle, given to its window. */
    private static void touch(View control) {
        float[] at = reach(control);
        View window = control.getRootView();
        long now = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent event = MotionEvent.obtain(now, now, action, at[0], at[1], 0);
            window.dispatchTouchEvent(event);
            event.recycle();
        }
        idle();
    }

    private static String describe(View view) {
        String id = view.getId() == View.NO_ID ? "" : view.getResources().getResourceEntryName(view.getId());
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        return view.getClass().getSimpleName() + " " + id + text + " of " + view.getContext().getClass().getSimpleName();
    }
}
