/*
 * Covers the bill screens: picking a bill type, inquiring a bill id, and saving, renaming and
 * deleting saved bills, each checked against the server's stored list. It also covers the barcode
 * scanner returning its text to the inquiry screen. The inquiry screen is built by hand from the
 * intent its chooser started, so its controller is kept in a field and can be paused and resumed.
 * Inquiry results arrive on the main looper, and each step waits either for the result view or for
 * a message dialog.
 */
package ir.talrivio.rmp.activity_bill_inquiry_and_pay_bill;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

import ir.talrivio.rmp.AppTest;
import ir.talrivio.rmp.R;
import ir.talrivio.rmp.activity_bill_inquiry_and_pay_bill.activity_bill_payment.BillPaymentActivity;
import ir.talrivio.rmp.activity_home.HomeActivity;

/** Saved bills, inquiry, and the barcode scanner handing its text back. */
@RunWith(RobolectricTestRunner.class)
public class BillsTest extends AppTest {

    /**
     * Set by openInquiry, so that a test can pause and resume the inquiry screen and make it
     * reload.
     */
    private ActivityController<InquiryBillActivity> inquiry;

    private InquiryBillActivity openInquiry(int card) throws Exception {
        HomeActivity home = registerAndLogin();
        clickText(home, "Bills");
        SelectBillActivity select = next(home, SelectBillActivity.class);
        select.findViewById(card).performClick();
        // Built with its controller rather than with next(), because the controller is what allows
        // the pause and resume later in the test.
        inquiry = Robolectric.buildActivity(InquiryBillActivity.class, shadowOf(select).getNextStartedActivity()).setup();
        // Waits for the loading dialog that the inquiry screen shows on opening to close.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        return inquiry.get();
    }

    private InquiryBillResultActivity inquire(InquiryBillActivity inquiry, String id) throws Exception {
        ((EditText) inquiry.findViewById(R.id.bill_id_input)).setText(id);
        inquiry.findViewById(R.id.submit_button).performClick();
        InquiryBillResultActivity result = next(inquiry, InquiryBillResultActivity.class);
        // Either outcome ends the wait: the mobile result card becomes visible, or a dialog
        // holding a message text is showing.
        waitFor(() -> result.findViewById(R.id.cell_phone_card).getVisibility() == View.VISIBLE
                || (ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.messageText) != null));
        return result;
    }

    @Test
    public void inquireSaveEditDelete() throws Exception {
        InquiryBillActivity inquiry = openInquiry(R.id.cellPhoneCard);
        // For a mobile bill, the phone number serves as the bill id.
        InquiryBillResultActivity result = inquire(inquiry, PHONE);
        // a mobile bill has a final term and a mid-term, each with its own pay button
        waitFor(() -> result.findViewById(R.id.telephone_card).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, result.findViewById(R.id.pay_button).getVisibility());
        assertEquals(View.VISIBLE, result.findViewById(R.id.saved_pay_button).getVisibility());
        result.findViewById(R.id.pay_button).performClick();
        BillPaymentActivity pay = next(result, BillPaymentActivity.class);
        assertEquals("9121234553", ((TextView) pay.findViewById(R.id.billIdEditText)).getText().toString());
        // The expected payment id is whatever the server derives for bill 9121234553 and an amount
        // of 125000.
        assertEquals(server.paymentId("9121234553", 125000), ((TextView) pay.findViewById(R.id.paymentIdEditText)).getText().toString());

        result.findViewById(R.id.save_button).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        ((EditText) ask.findViewById(R.id.inputText)).setText("خانه");
        ask.findViewById(R.id.submitButton).performClick();
        waitFor(() -> !server.savedBills(PHONE).isEmpty());
        // The server stores each saved bill as "<bill id> <title>".
        assertEquals(Collections.singletonList(PHONE + " خانه"), server.savedBills(PHONE));

        // back on the inquiry screen the saved bill is listed: rename it, then delete it
        this.inquiry.pause().resume();
        RecyclerView list = inquiry.findViewById(R.id.bill_recycler_view);
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        // A RecyclerView creates its row views only during layout, so it is measured and laid out
        // at 800 by 800 before getChildAt(0) is read.
        list.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 800, 800);
        View row = list.getChildAt(0);
        assertEquals("خانه", ((TextView) row.findViewById(R.id.billTitle)).getText().toString());
        row.findViewById(R.id.billEditButton).performClick();
        Dialog rename = ShadowDialog.getLatestDialog();
        ((EditText) rename.findViewById(R.id.inputText)).setText("موبایل من");
        rename.findViewById(R.id.submitButton).performClick();
        waitFor(() -> server.savedBills(PHONE).equals(Collections.singletonList(PHONE + " موبایل من")));

        row.findViewById(R.id.billDeleteButton).performClick();
        // The secondary button of the confirm dialog is the one that confirms the delete.
        ShadowDialog.getLatestDialog().findViewById(R.id.secondaryButton).performClick();
        // Waits until both the server's list and the screen's adapter are empty.
        waitFor(() -> server.savedBills(PHONE).isEmpty() && list.getAdapter().getItemCount() == 0);
    }

    @Test
    public void unknownBillIsNotFound() throws Exception {
        // A water bill id that the server does not know gets the no_bill_found message dialog
        // instead of a result card.
        InquiryBillResultActivity result = inquire(openInquiry(R.id.waterCard), "1111111111");
        assertEquals(result.getString(R.string.no_bill_found),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.messageText)).getText().toString());
    }

    @Test
    public void scannerHandsTextBack() throws Exception {
        InquiryBillActivity inquiry = openInquiry(R.id.waterCard);
        inquiry.findViewById(R.id.scan_button).performClick(); // applyBillType hides it for every bill type
        // The scanner is started for a result, so its intent is taken from the for-result list.
        Intent scan = shadowOf(inquiry).getNextStartedActivityForResult().intent;
        QrcodeScanCarBarCode scanner = Robolectric.buildActivity(QrcodeScanCarBarCode.class, scan).setup().get();
        scanner.handleResult(new Result("6032841013", null, null, BarcodeFormat.CODE_128));
        assertTrue(scanner.isFinishing());
        // Returns the scanner's result code and intent to the inquiry screen as the system would,
        // which puts the scanned text into the bill id field.
        shadowOf(inquiry).receiveResult(scan, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
        assertEquals("6032841013", ((TextView) inquiry.findViewById(R.id.bill_id_input)).getText().toString());
    }
}
