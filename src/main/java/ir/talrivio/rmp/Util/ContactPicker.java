/*
 * Lets an activity pick a phone number from the device contacts and turn it into a local-format
 * number. pickPhoneContact either launches the system phone picker or asks for the contacts
 * permission. The activity's result handling then passes the returned intent to
 * getPhoneFromContactIntent, which reads the number and normalizes it through fixNumber.
 */
package ir.talrivio.rmp.Util;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import ir.talrivio.rmp.ResourceIds;

public abstract class ContactPicker {

    /**
     * Keeps only digits, mapping Persian and Arabic-Indic digits to Latin, and replaces a leading
     * 98 country code with 0. Example: "+98 912 123 4567" becomes "989121234567", takes the "98"
     * branch and returns "09121234567". The length checks leave a bare prefix such as "98" as it
     * is.
     */
    private static String fixNumber(String tempPhone) {
        if ( text.StringUtils.isEmpty(tempPhone))
            return tempPhone;

        tempPhone = DigitConverter.extractDigits( tempPhone ).replace(" ", "").trim();

        if ( tempPhone.startsWith("+98") && tempPhone.length() > 3 )
            tempPhone = "0" + tempPhone.substring(3);
        else if ( tempPhone.startsWith("0098") && tempPhone.length() > 4 )
            tempPhone = "0" + tempPhone.substring(4);
        else if ( tempPhone.startsWith("98") && tempPhone.length() > 2 )
            tempPhone = "0" + tempPhone.substring(2);

        return tempPhone;
    }


    /**
     * Returns "" when the query gives no cursor or no row; otherwise only the first row's number
     * is used, and the cursor is closed either way.
     */
    public static String getPhoneFromContactIntent(Activity activity, Intent intent)
    {
        Uri contactData = intent.getData();
        String[] projectionPhotos = { ContactsContract.CommonDataKinds.Phone.NUMBER };
        Cursor contact = activity.getContentResolver().query(contactData, projectionPhotos, null, null, null);
        String phone = "";
        if ( contact != null && contact.moveToFirst()) {
            int numberPhoneColumnIndex = contact.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
            phone = contact.getString(numberPhoneColumnIndex);
            phone = fixNumber(phone);

        }
        if ( contact != null && !contact.isClosed() )
            contact.close();

        return phone;
    }

    public static void pickPhoneContact(Activity activity) {

        DebugLog.logVerbose("CONTACT", "on phone picker method");

        // With the permission, the picker starts with request code 6 only if some activity
        // resolves the intent. Without it, the permission is requested with code 333 and no picker
        // starts in that call.
        if ( PermissionUtil.hasPermission(Manifest.permission.READ_CONTACTS)  )
        {

            Intent contactPickerIntent =
                    new Intent(Intent.ACTION_PICK);
            contactPickerIntent.setType(Phone.CONTENT_TYPE);
            if ( contactPickerIntent.resolveActivity(activity.getPackageManager()) != null )
                activity.startActivityForResult(contactPickerIntent, 6);
        }
        else
        {
            DebugLog.logVerbose("CONTACT", "NOT... ");

            PermissionUtil.requestPermissionWithRationale(activity, Manifest.permission.READ_CONTACTS, 333, activity.getString(ResourceIds.contactsPermissionRationale), null);
        }
    }
}
