/*
 * Screen where the user picks a card, enters a PIN and asks for that card's last transactions.
 * onClkHistoryPanSelect opens a dialog listing the stored cards of the configured type, and a row
 * tap sets selectedCard and fills panLabel. onClkHistoryInquiry checks that a card is chosen and
 * that the PIN length is allowed, then hands requestHistory to ApiClient.runAfterLogin. The
 * HistoryCallback that requestHistory creates replaces historyItems and refreshes historyAdapter.
 * MyApplication.currentActivity points at this screen from onResume until it is destroyed.
 */
package ir.talrivio.rmp.activity_history;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import ui.base.CardServiceActivity;
import data.CardInfo;
import drawer.DrawerMenu;
import ir.talrivio.rmp.MyApplication;
import ir.talrivio.rmp.ResourceIdsPrimary;
import ir.talrivio.rmp.ResourceIdsSecondary;
import ir.talrivio.rmp.StringResourceIds;
import ir.talrivio.rmp.Util.CardValidator;
import ir.talrivio.rmp.Util.DialogHelper;
import ir.talrivio.rmp.Util.DigitConverter;
import ir.talrivio.rmp.dto.HistoryRequestModel;
import ir.talrivio.rmp.enums.IranBankCardType;
import ir.talrivio.rmp.enums.RefahBankCardType;
import app.network.ApiClient;
import security.DialogWindowHelper;

import java.util.ArrayList;
import java.util.List;

public class HistoryActivity extends CardServiceActivity {

    ListView historyList;
    /**
     * Backing list shared with historyAdapter. HistoryCallback clears and refills this same list
     * object, so the adapter shows the new rows after notifyDataSetChanged.
     */
    List historyItems;
    ArrayAdapter historyAdapter;
    Activity activity;
    /**
     * Null until a row in the card-picker dialog is tapped. onClkHistoryInquiry stops with a toast
     * while it is still null.
     */
    CardInfo selectedCard;
    private EditText pinInput;
    TextView panLabel;

    private final IranBankCardType cardType = IranBankCardType.REFAHI;

    private final String historyType = "history";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(ResourceIdsSecondary.activityHistory);
        this.activity = this;

        View headerView = findViewById(ResourceIdsPrimary.imgHeader);

        TextView headerText = (TextView) headerView.findViewById(ResourceIdsPrimary.headerMainText);
        headerText.setText(getString(StringResourceIds.cardLastTransaction));

        ImageView menuIcon = (ImageView) headerView.findViewById(ResourceIdsPrimary.drawerIcon);
        menuIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DrawerMenu.openDrawer();
            }
        });

        // This screen loads its font directly from assets, while the dialog and its rows use
        // CardValidator.getTypeface(). Walking the decor view reaches every view created by
        // setContentView.
        Typeface typeface = Typeface.createFromAsset(getAssets(), "font/BYekan.ttf");
        ViewGroup rootView = (ViewGroup)getWindow().getDecorView();
        CardValidator.applyTypefaceRecursively(typeface, rootView);

        pinInput = (EditText) findViewById(ResourceIdsPrimary.activitPinCode);
        panLabel = (TextView) findViewById(ResourceIdsPrimary.activityPan);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MyApplication.currentActivity = this;
    }

    @Override
    protected void onDestroy() {
        // Clears the global pointer only if it still refers to this instance, so an activity that
        // registered itself later in its own onResume keeps its entry.
        if (MyApplication.currentActivity == this) {
            MyApplication.currentActivity = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();

        historyList = (ListView) findViewById(ResourceIdsPrimary.activityHistoryList);
        // A new empty list and a new adapter are made on every onStart, so rows loaded earlier are
        // dropped when the screen comes back into view.
        historyItems = new ArrayList();

        historyAdapter = new ArrayAdapter(this, ResourceIdsSecondary.listViewHistoryItem, historyItems) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Reuses the recycled row when the list offers one and inflates a new row only
                // otherwise.
                if (convertView == null) {
                    convertView = HistoryActivity.this.getLayoutInflater().inflate(ResourceIdsSecondary.listViewHistoryItem, parent, false);
                }
                return convertView;
            }
        };
        historyList.setAdapter(historyAdapter);
    }

    public void onClkHistoryInquiry(View v) {
        if (selectedCard == null) {
            DialogHelper.showToast(v.getContext(), getString(StringResourceIds.strSelectCard), Toast.LENGTH_LONG);
            return;
        }

        // Accepts PINs of 5 to 12 characters. For example, a 4-digit entry has length 4 and gets
        // the wrong-length message.
        if (pinInput.getText().equals("") || pinInput.getText().length() > 12 || pinInput.getText().length() < 5) {
            DialogHelper.showToast(v.getContext(), getString(StringResourceIds.strWrongPasswordLen), Toast.LENGTH_LONG);
            return;
        }

        HistoryRequestModel model = new HistoryRequestModel();
        String enteredPin = DigitConverter.normalizeDigits(pinInput.getText().toString());
        model.setPin(enteredPin);
        ApiClient apiClient = new ApiClient();
        // requestHistory is not called directly; it is passed to runAfterLogin as a deferred
        // action, together with this ApiClient.
        apiClient.runAfterLogin(() -> requestHistory(apiClient));
    }

    public void onClkHistoryPanSelect(View v) {
        // A new dialog is built on every tap. CardListAdapter keeps a reference to it so that a
        // row tap can dismiss it.
        Dialog popupDialog = new Dialog(HistoryActivity.this, android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar_MinWidth);
        popupDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        popupDialog.setContentView(ResourceIdsSecondary.popupPanSelect);

        Typeface typeface = CardValidator.getTypeface();
        ViewGroup rootView = (ViewGroup)popupDialog.getWindow().getDecorView();
        CardValidator.applyTypefaceRecursively(typeface, rootView);

        ListView panList = (ListView) popupDialog.findViewById(ResourceIdsPrimary.popupPanList);

        // The card type and the ALL_REFAHI_TYPE filter together choose which stored cards the
        // picker lists.
        List tempCardList = CardValidator.getCardsForType(cardType, RefahBankCardType.ALL_REFAHI_TYPE);

        // The same list is passed as both the superclass items and the adapter's own items, so the
        // row count and the row content come from one list.
        CardListAdapter adapter = new CardListAdapter(HistoryActivity.this, HistoryActivity.this, ResourceIdsSecondary.listViewAccountsItem, tempCardList, tempCardList, popupDialog);
        panList.setAdapter(adapter);
        DialogWindowHelper.applyDialogSecurity(popupDialog);
        popupDialog.show();
    }

    /**
     * Returns Void so it fits the lambda given to runAfterLogin. The result is always null.
     */
    private Void requestHistory(ApiClient apiClient) {
        apiClient.getLastTransaction(new HistoryCallback(this), null, historyType);
        return null;
    }
}
