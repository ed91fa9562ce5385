package ir.talrivio.rmp.t5tmp;

import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import ir.talrivio.rmp.AppTest;
import ir.talrivio.rmp.R;
import ir.talrivio.rmp.activity_block_card.*;
import ir.talrivio.rmp.activity_cardLess.*;
import ir.talrivio.rmp.activity_change_pin.ChangePinTwoActivity;
import ir.talrivio.rmp.activity_home.HomeActivity;
import ir.talrivio.rmp.activity_suspend_pin2.SuspendPin2Activity;
import ir.talrivio.rmp.activity_voucher.VoucherActivity;

@RunWith(RobolectricTestRunner.class)
public class ExpiryProbeTest extends AppTest {
    static String t(android.app.Activity a, int id) { return String.valueOf(((TextView) a.findViewById(id)).getText()); }

    @Test
    public void probe() throws Exception {
        HomeActivity home = Tmp.login(server);
        Tmp.saveCard("5894631012345682", 7, 12);
        home.onBlockCardManagement(home.getWindow().getDecorView());
        MenuBlockCardActivity menu = next(home, MenuBlockCardActivity.class);
        menu.findViewById(R.id.card_block_card).performClick();
        BlockCardActivity b = next(menu, BlockCardActivity.class);
        System.out.println("T5 block y/m " + t(b, R.id.txt_expire_year) + "/" + t(b, R.id.txt_expire_month));
        menu.findViewById(R.id.card_unblock_card).performClick();
        UnblockCardActivity u = next(menu, UnblockCardActivity.class);
        System.out.println("T5 unblock y/m " + t(u, R.id.expireYearText) + "/" + t(u, R.id.expireMonthText));
        menu.findViewById(R.id.card_change_pin2).performClick();
        ChangePinTwoActivity c = next(menu, ChangePinTwoActivity.class);
        System.out.println("T5 chpin y/m " + t(c, R.id.expiryYearText) + "/" + t(c, R.id.expiryMonthText));
        menu.findViewById(R.id.card_suspend_pin2).performClick();
        SuspendPin2Activity s = next(menu, SuspendPin2Activity.class);
        System.out.println("T5 susp y/m " + t(s, R.id.txt_expire_year) + "/" + t(s, R.id.txt_expire_month));
        home.onClkVoucher(home.getWindow().getDecorView());
        VoucherActivity v = next(home, VoucherActivity.class);
        System.out.println("T5 voucher y/m " + t(v, R.id.expYear) + "/" + t(v, R.id.expMonth));
        home.onClkHavale(home.getWindow().getDecorView());
        CardLessActivity cl = next(home, CardLessActivity.class);
        cl.onClickIssuing(null);
        CreateCardLessActivity cr = next(cl, CreateCardLessActivity.class);
        System.out.println("T5 create y/m " + t(cr, R.id.txt_expire_year) + "/" + t(cr, R.id.txt_expire_month));
    }
}
