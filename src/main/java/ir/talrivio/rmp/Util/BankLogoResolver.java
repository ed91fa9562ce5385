/*
 * Maps a card number's leading digits to a bank entry and shows that bank's logo in an ImageView.
 * The BIN table is taken once from MyApplication when the resolver is constructed. findBinResponse
 * searches that table, and showBankLogo turns the found entry's id into a drawable through
 * getBankLogoResId. An unmatched BIN or id leaves the view with resource 0.
 */
package ir.talrivio.rmp.Util;

import android.widget.ImageView;

import ir.talrivio.rmp.MyApplication;
import ir.talrivio.rmp.dto.GetBinsResponse;
import ir.talrivio.rmp.DrawableRes;

import java.util.ArrayList;
import java.util.List;

import text.StringUtils;

public class BankLogoResolver {
    /**
     * The constructor replaces this with MyApplication.getBinsResponse(), and findBinResponse
     * tolerates a null table here.
     */
    private List<GetBinsResponse> bins = new ArrayList<>();

    public BankLogoResolver() {
        bins = MyApplication.getBinsResponse();
    }

    private void applyLogo(String id, ImageView img) {
        int drawable = getBankLogoResId(id);
        img.setImageResource(drawable);
    }

    /**
     * Only the first six characters of bin are compared, and shorter input is compared whole. For
     * example, 1234567890123456 becomes 123456 and is tested against every format string of every
     * entry. A null bin throws at length().
     */
    public GetBinsResponse findBinResponse(String bin) {
        GetBinsResponse retval = null;
        int minCommonLength = bin.length() > 6 ? 6 : bin.length();
        bin = bin.substring(0, minCommonLength);
        if (bins != null) {
            // the last matching entry wins
            for (GetBinsResponse binResponse : bins) {
                List<String> binFormat = binResponse.getBinFormat();
                for (String format : binFormat) {
                    if (StringUtils.isEqual(bin, format)) {
                        retval = binResponse;
                        break;
                    }
                }
            }
        }
        return retval;
    }

    public void showBankLogo(String bin, ImageView img) {
        GetBinsResponse foundItem = findBinResponse(bin);
        // No match sets resource 0, which clears any logo left from a previous card.
        if (foundItem == null) {
            img.setImageResource(0);
        }
        else {
            applyLogo(foundItem.getId(), img);
        }
    }

    /**
     * Maps a bin entry's id string to its logo drawable. The four ids grouped before default, and
     * any id not listed, return 0, the same no-logo value showBankLogo uses when nothing matches.
     * A null bankId throws, as switching on a null String does.
     */
    public int getBankLogoResId(String bankId) {
        switch (bankId) {
            case "bank_tejarat": return DrawableRes.bankTejarat;
            case "bank_dey": return DrawableRes.bankDey;
            case "bank_meli": return DrawableRes.bankMeli;
            case "bank_noor": return DrawableRes.bankNoor;
            case "bank_sina": return DrawableRes.bankSina;
            case "bank_karafarin": return DrawableRes.bankKarafarin;
            case "bank_pasargad": return DrawableRes.bankPasargad;
            case "bank_sannatmadan": return DrawableRes.bankSannatmadan;
            case "bank_parsian": return DrawableRes.bankParsian;
            case "bank_gardeshgari": return DrawableRes.bankGardeshgari;
            case "bank_iranzamin": return DrawableRes.bankIranzamin;
            case "bank_ayande": return DrawableRes.bankAyande;
            case "bank_maskan": return DrawableRes.bankMaskan;
            case "bank_mellal": return DrawableRes.bankMellal;
            case "bank_mellat": return DrawableRes.bankMellat;
            case "bank_ansar": return DrawableRes.bankAnsar;
            case "bank_refah": return DrawableRes.bankRefah;
            case "bank_saman": return DrawableRes.bankSaman;
            case "bank_sepah": return DrawableRes.bankSepah;
            case "bank_shahr": return DrawableRes.bankShahr;
            case "bank_resalat": return DrawableRes.bankResalat;
            case "bank_mehriran": return DrawableRes.bankMehriran;
            case "bank_mehreghtesad": return DrawableRes.bankMehreghtesad;
            case "bank_eqtesadnovin": return DrawableRes.bankEqtesadnovin;
            case "bank_tosetavoon": return DrawableRes.bankTosetavoon;
            case "bank_saderat": return DrawableRes.bankSaderat;
            case "bank_ghavamin": return DrawableRes.bankGhavamin;
            case "bank_sarmaie": return DrawableRes.bankSarmaie;
            case "bank_keshavarzi": return DrawableRes.bankKeshavarzi;
            case "bank_tosesaderat": return DrawableRes.bankTosesaderat;
            case "bank_postbank": return DrawableRes.bankPostbank;
            case "bank_toseEtebari":
            case "bank_hekmat":
            case "bank_markazi":
            case "bank_kosar":
            default:
                break;
        }
        return 0;
    }
}
