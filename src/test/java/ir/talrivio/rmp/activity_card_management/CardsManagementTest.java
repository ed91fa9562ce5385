/*
 * Exercises the card-management screen for two kinds of card. Own cards are added through a dialog
 * that checks the number locally and then asks the server, which refuses a card of no known bank;
 * a saved card keeps an id from the server and its year by its last digits. Destination cards live
 * on the second tab and are saved locally under a title. In both lists a row is edited through a
 * dialog and deleted through a confirm, and results are read straight from CardRepository. type
 * and pickExpiry are the shared input helpers.
 */
package ir.talrivio.rmp.activity_card_management;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


import data.CardInfo;
import data.CardRepository;
import datepicker.DatePicker;
import ir.talrivio.rmp.AppTest;
import ir.talrivio.rmp.R;
import ir.talrivio.rmp.activity_home.HomeActivity;

/** Own cards (checked by the server) and destination cards: add, edit, delete. */
@RunWith(RobolectricTestRunner.class)
public class CardsManagementTest extends AppTest {

    @Test
    public void ownCardAddEditDelete() throws Exception {
        HomeActivity home = registerAndLogin();
        // the card screen a first login opens over home, which asks for a card at once
        CardsManagementActivity first = Robolectric.buildActivity(CardsManagementActivity.class,
                new Intent(home, CardsManagementActivity.class).putExtra("EXTRA_FIRST_LOGIN", true)).setup().get();
        settle();
        Dialog add = ShadowDialog.getLatestDialog();
        // a mistyped number is refused before the server is asked
        type(add, R.id.cardNumberInput, "5894631012345675");
        type(add, R.id.cardNameInput, "حقوق");
        add.findViewById(R.id.submitButton).performClick();
        // This number differs from the one accepted below only in its last digit, and the refusal
        // comes at once as a toast.
        assertEquals(app.getString(R.string.invalidCardNumberError), ShadowToast.getTextOfLatestToast());
        settle();
        // the server refuses a card of no known bank
        type(add, R.id.cardNumberInput, "1111111111111117");
        add.findViewById(R.id.submitButton).performClick();
        // The server's answer arrives later, so the test waits for the failure toast, and the
        // dialog stays open for another try.
        waitFor(() -> app.getString(R.string.requestFailedMessage).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(add.isShowing());
        settle();
        type(add, R.id.cardNumberInput, "5894631012345674");
        ((android.widget.CheckBox) add.findViewById(R.id.detailsCheckBox)).setChecked(true);
        // Year 1408 and month 6 go on the wheels; the stored year read below is 8, the last digits
        // of 1408.
        pickExpiry(add.findViewById(R.id.yearText), 1408, 6);
        ((android.widget.CheckBox) add.findViewById(R.id.defaultCardCheckBox)).setChecked(true);
        add.findViewById(R.id.submitButton).performClick();
        waitFor(() -> !add.isShowing());
        // With the card saved, the first-login screen finishes by itself.
        assertTrue(first.isFinishing());
        // The list was empty before this add, so get(0) is the card just saved.
        CardInfo saved = CardRepository.instance.getAllCards().get(0);
        assertEquals("5894631012345674", saved.getNumber());
        assertTrue(saved.getCardId().matches("\\d+")); // the id the server gave the card
        assertEquals(8, (int) saved.getYear());

        home.cardmanagement(null);
        CardsManagementActivity screen = next(home, CardsManagementActivity.class);
        settle();
        ListView list = screen.findViewById(R.id.card_list);
        // A ListView in a Robolectric test has no child rows until populateItems fills them from
        // the adapter.
        shadowOf(list).populateItems();
        View row = list.getChildAt(0);
        // Rows show the number in groups of four.
        assertEquals("5894-6310-1234-5674", ((TextView) row.findViewById(R.id.cardNumberText)).getText().toString());
        row.findViewById(R.id.cardNumberText).performClick();
        Dialog edit = ShadowDialog.getLatestDialog();
        type(edit, R.id.cardNameInput, "کارت اصلی");
        edit.findViewById(R.id.submitButton).performClick();
        assertEquals(app.getString(R.string.cardEditedMessage), ShadowToast.getTextOfLatestToast());
        assertEquals("کارت اصلی", CardRepository.instance.getAllCards().get(0).getName());
        settle();
        // The row read before the edit is reused for its delete icon.
        row.findViewById(R.id.deleteImage).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
        assertEquals(0, CardRepository.instance.getAllCards().size());
        assertEquals(app.getString(R.string.cardDeletedMessage), ShadowToast.getTextOfLatestToast());
    }

    /** The phone turns while the first-login card screen asks for a card: the turned screen asks again. */
    @Test
    public void firstLoginAsksForACardAfterTurning() throws Exception {
        HomeActivity home = registerAndLogin();
        org.robolectric.android.controller.ActivityController<CardsManagementActivity> first = Robolectric.buildActivity(CardsManagementActivity.class,
                new Intent(home, CardsManagementActivity.class).putExtra("EXTRA_FIRST_LOGIN", true)).setup();
        settle();
        Dialog add = ShadowDialog.getLatestDialog();
        // recreate() rebuilds the activity as a rotation would; the checks below need a new add
        // dialog, not the old one, showing its number field.
        first.recreate();
        settle();
        assertNotSame(add, ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.cardNumberInput).isShown());
    }

    @Test
    public void destinationCardAddEditDelete() throws Exception {
        HomeActivity home = registerAndLogin();
        home.cardmanagement(null);
        CardsManagementActivity screen = next(home, CardsManagementActivity.class);
        ((com.google.android.material.tabs.TabLayout) screen.findViewById(R.id.tabLayout)).getTabAt(1).select();
        settle();
        androidx.viewpager2.widget.ViewPager2 pager = screen.findViewById(R.id.viewPager);
        // ViewPager2 keeps its pages in an inner RecyclerView, its child 0, and position 1 there
        // is the destination-card page.
        View page = ((androidx.recyclerview.widget.RecyclerView) pager.getChildAt(0)).getLayoutManager().findViewByPosition(1);
        page.findViewById(R.id.add_button).performClick();
        Dialog add = ShadowDialog.getLatestDialog();
        type(add, R.id.card_number_input, "6037991234567893");
        add.findViewById(R.id.confirm_button).performClick();
        // A number is typed but no title yet, so the empty_fields toast appears and the dialog
        // stays for the title.
        assertEquals(app.getString(R.string.empty_fields), ShadowToast.getTextOfLatestToast());
        settle();
        type(add, R.id.card_title_input, "برادر");
        add.findViewById(R.id.confirm_button).performClick();
        // With a title the dialog closes at once, with no wait for a server, unlike the own-card
        // add.
        assertFalse(add.isShowing());
        assertEquals("برادر", CardRepository.instance.getCards().get(0).getTitle());
        ListView list = page.findViewById(R.id.card_list);
        shadowOf(list).populateItems();
        View row = list.getChildAt(0);
        assertEquals("6037-9912-3456-7893", ((TextView) row.findViewById(R.id.item_primary_text)).getText().toString());
        row.findViewById(R.id.item_primary_text).performClick();
        Dialog edit = ShadowDialog.getLatestDialog();
        type(edit, R.id.card_title_input, "برادرم");
        edit.findViewById(R.id.confirm_button).performClick();
        assertEquals(app.getString(R.string.card_updated), ShadowToast.getTextOfLatestToast());
        assertEquals("برادرم", CardRepository.instance.getCards().get(0).getTitle());
        settle();
        // The rows are filled again after the edit, and delete acts on the rows whose checkbox is
        // ticked.
        shadowOf(list).populateItems();
        ((android.widget.CompoundButton) list.getChildAt(0).findViewById(R.id.card_check_box)).setChecked(true);
        page.findViewById(R.id.delete_button).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
        assertEquals(0, CardRepository.instance.getCards().size());
        assertEquals(app.getString(R.string.card_deleted), ShadowToast.getTextOfLatestToast());
    }

    /**
     * Focuses the field first, as a user's tap does, then sets its text.
     */
    static void type(Dialog dialog, int id, String text) {
        EditText field = dialog.findViewById(id);
        field.requestFocus();
        field.setText(text);
    }

    /** Opens the month/year picker from its view, turns the wheels and confirms. */
    static void pickExpiry(View opener, int year, int month) {
        // The view opens an AlertDialog whose content view is the DatePicker; its first wheel is
        // the year and its second the month.
        opener.performClick();
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        DatePicker wheels = (DatePicker) shadowOf(picker).getView();
        ((NumberPicker) wheels.getChildAt(0)).setValue(year);
        ((NumberPicker) wheels.getChildAt(1)).setValue(month);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the main looper so the chosen date reaches the form before the caller submits.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
