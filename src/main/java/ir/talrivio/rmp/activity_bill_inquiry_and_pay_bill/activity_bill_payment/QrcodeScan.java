/*
 * Scans a barcode with the camera and, when its text is exactly 26 digits, hands the two 13-digit
 * halves back to the caller as result extras, with leading zeros stripped. The scanner view is
 * created once, wired to this activity as result handler and started on every resume, and its
 * camera is stopped on pause. A rejected scan shows a toast and restarts the camera.
 */
package ir.talrivio.rmp.activity_bill_inquiry_and_pay_bill.activity_bill_payment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.google.zxing.Result;

import ir.talrivio.rmp.ResourceIdsPrimary;
import ir.talrivio.rmp.ResourceIdsTertiary;
import ir.talrivio.rmp.Util.CardValidator;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

public class QrcodeScan extends Activity implements ZXingScannerView.ResultHandler {

    private ZXingScannerView scannerView;

    @Override
    public void onBackPressed() {
        Intent intent = new Intent(this, BillPaymentActivity.class);
        // Back navigates up to BillPaymentActivity instead of running the default back handling.
        navigateUpTo(intent);
    }

    @Override
    protected void onCreate(Bundle state) {
        super.onCreate(state);
        scannerView = new ZXingScannerView(this);
        setContentView(scannerView);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(ResourceIdsTertiary.qrcodeScanMenu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == ResourceIdsPrimary.menuActionItem) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        scannerView.stopCamera();
    }

    @Override
    public void handleResult(Result result) {
        String str = result.getText();
        // Only a non-null, 26-character numeric text is accepted. For example, "0000001234567" +
        // "0000000098765" splits into "1234567" and "98765". A half made only of zeros becomes an
        // empty string, because the pattern strips every leading zero.
        if (str != null && str.length() == 26 && CardValidator.isNumeric(str)) {
            Intent intent = new Intent(this, BillPaymentActivity.class);
            String shenaseGhabz = str.substring(0, 13).replaceFirst("^0*", "");
            String shenasePardakht = str.substring(13, 26).replaceFirst("^0*", "");
            intent.putExtra("shenase_ghabz", shenaseGhabz);
            intent.putExtra("shenase_pardakht", shenasePardakht);
            QrcodeScan.this.setResult(RESULT_OK, intent);
            QrcodeScan.this.finish();
        } else {
            CardValidator.showToast("invalid format....");
            scannerView.startCamera();
            scannerView.setFlash(true);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The handler is set again on each resume, before the camera starts, so scans made after
        // returning to the screen still reach handleResult.
        scannerView.setResultHandler(this);
        scannerView.startCamera();
        scannerView.setFlash(false);
    }
}
