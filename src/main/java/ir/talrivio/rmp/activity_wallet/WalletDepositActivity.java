/*
 * Shows the wallet deposit layout in onCreate after the base CardServiceActivity setup, with no
 * handlers or requests of its own.
 */
package ir.talrivio.rmp.activity_wallet;

import android.os.Bundle;

import ir.talrivio.rmp.ResourceIdsSecondary;
import ui.base.CardServiceActivity;

public class WalletDepositActivity extends CardServiceActivity {

  
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(ResourceIdsSecondary.activityWalletDeposit);
    }
}
