/*
 * Withdrawal screen that, on creation, only inflates its layout on top of the card-service base
 * activity.
 */
package ir.talrivio.rmp.activity_wallet;

import android.os.Bundle;

import ir.talrivio.rmp.R;
import ui.base.CardServiceActivity;

public class WalletWithdrawActivity extends CardServiceActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet_withdraw);
    }
}
