/*
 * Full-screen ZXing camera scanner that returns the first non-empty decoded text to its caller.
 * The camera starts with this result handler in onResume and stops in onPause. A good read goes
 * into EXTRA_SCANNED with RESULT_OK and the screen finishes; InquiryBillActivity reads it under
 * request code 30.
 */
package ir.talrivio.rmp.activity_bill_inquiry_and_pay_bill;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.google.zxing.Result;

import ir.talrivio.rmp.Util.CardValidator;
import ir.talrivio.rmp.ResourceIdsPrimary;
import ir.talrivio.rmp.ResourceIdsTertiary;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

import text.StringUtils;

public class QrcodeScanCarBarCode extends Activity implements ZXingScannerView.ResultHandler
{

	private ZXingScannerView scannerView;

	@Override public void onBackPressed()
	{
		// Finishing without setResult returns RESULT_CANCELED to the caller, which only logs it.
		finish();
	}

	@Override protected void onCreate(Bundle bundle)
	{
		super.onCreate(bundle);
		scannerView = new ZXingScannerView(this);
		setContentView(scannerView);
	}

	@Override public boolean onCreateOptionsMenu(Menu menu)
	{
		getMenuInflater().inflate(ResourceIdsTertiary.menu_scanner, menu);
		return true;
	}

	@Override public boolean onOptionsItemSelected(MenuItem item)
	{
		if (item.getItemId() == ResourceIdsPrimary.scanner_menu_item)
		{
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override public void onPause()
	{
		super.onPause();
		scannerView.stopCamera();
	}

	@Override protected void onResume()
	{
		super.onResume();
		scannerView.setResultHandler(this);
		scannerView.startCamera();
		scannerView.setFlash(false);
	}

	@Override public void handleResult(Result rawResult)
	{
		String text = rawResult.getText();
		if (StringUtils.isNotEmpty(text))
		{
			Intent intent = new Intent(this, InquiryBillActivity.class);
			intent.putExtra("EXTRA_SCANNED", text);
			setResult(RESULT_OK, intent);
			finish();
		}
		else
		{
			// An empty read keeps the screen open and restarts the camera, this time with the
			// flash on.
			CardValidator.showToast("invalid format....");
			scannerView.startCamera();
			scannerView.setFlash(true);
		}
	}
}
