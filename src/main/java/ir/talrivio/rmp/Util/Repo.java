/*
 * Maps a six-character bank BIN to its bank name. The table is a JSON array held in a string.
 * loadBanks parses it with Gson into ShetabiBankBinModel objects, and getBankName scans that list
 * for an exact BIN match.
 */
package ir.talrivio.rmp.Util;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import ir.talrivio.rmp.dto.ShetabiBankBinModel;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public abstract class Repo {

    /**
     * Each entry has BANK_CODE, BANK_BIN and BANK_NAME. One bank code can appear under several
     * BINs with the same name, so lookups here go by BIN, not by code. Some names carry leading or
     * trailing spaces, and these are returned unchanged.
     */
    private static String banksJson = "[{\"BANK_CODE\":\"000001\",\"BANK_BIN\":\"603769\",\"BANK_NAME\":\"صادرات\"},{\"BANK_CODE\":\"000001\",\"BANK_BIN\":\"622016\",\"BANK_NAME\":\"صادرات\"},{\"BANK_CODE\":\"000002\",\"BANK_BIN\":\"603770\",\"BANK_NAME\":\"كشاورزي\"},{\"BANK_CODE\":\"000002\",\"BANK_BIN\":\"639217\",\"BANK_NAME\":\"كشاورزي\"},{\"BANK_CODE\":\"000003\",\"BANK_BIN\":\"207177\",\"BANK_NAME\":\"توسعه صادرات\"},{\"BANK_CODE\":\"000003\",\"BANK_BIN\":\"627648\",\"BANK_NAME\":\"توسعه صادرات\"},{\"BANK_CODE\":\"000004\",\"BANK_BIN\":\"621986\",\"BANK_NAME\":\"سامان\"},{\"BANK_CODE\":\"000005\",\"BANK_BIN\":\"603799\",\"BANK_NAME\":\"ملي\"},{\"BANK_CODE\":\"000006\",\"BANK_BIN\":\"502910\",\"BANK_NAME\":\"كار آفرين\"},{\"BANK_CODE\":\"000006\",\"BANK_BIN\":\"627488\",\"BANK_NAME\":\"كار آفرين\"},{\"BANK_CODE\":\"000007\",\"BANK_BIN\":\"627961\",\"BANK_NAME\":\"صنعت ومعدن\"},{\"BANK_CODE\":\"000008\",\"BANK_BIN\":\"610433\",\"BANK_NAME\":\"ملت\"},{\"BANK_CODE\":\"000009\",\"BANK_BIN\":\"622106\",\"BANK_NAME\":\"پارسيان\"},{\"BANK_CODE\":\"000009\",\"BANK_BIN\":\"627884\",\"BANK_NAME\":\"پارسيان\"},{\"BANK_CODE\":\"000009\",\"BANK_BIN\":\"639194\",\"BANK_NAME\":\"پارسيان\"},{\"BANK_CODE\":\"000010\",\"BANK_BIN\":\"502806\",\"BANK_NAME\":\"تعاوني شهر\"},{\"BANK_CODE\":\"000010\",\"BANK_BIN\":\"504706\",\"BANK_NAME\":\"تعاوني شهر\"},{\"BANK_CODE\":\"000011\",\"BANK_BIN\":\"585983\",\"BANK_NAME\":\"تجارت\"},{\"BANK_CODE\":\"000011\",\"BANK_BIN\":\"627353\",\"BANK_NAME\":\"تجارت\"},{\"BANK_CODE\":\"000012\",\"BANK_BIN\":\"589210\",\"BANK_NAME\":\"سپه\"},{\"BANK_CODE\":\"000012\",\"BANK_BIN\":\"604932\",\"BANK_NAME\":\"سپه\"},{\"BANK_CODE\":\"000013\",\"BANK_BIN\":\"627760\",\"BANK_NAME\":\"پست بانك\"},{\"BANK_CODE\":\"000014\",\"BANK_BIN\":\"628023\",\"BANK_NAME\":\"مسكن\"},{\"BANK_CODE\":\"000015\",\"BANK_BIN\":\"589463\",\"BANK_NAME\":\"رفاه\"},{\"BANK_CODE\":\"000016\",\"BANK_BIN\":\"627412\",\"BANK_NAME\":\"اقتصاد نوين\"},{\"BANK_CODE\":\"000017\",\"BANK_BIN\":\"502229\",\"BANK_NAME\":\"پاسارگاد\"},{\"BANK_CODE\":\"000017\",\"BANK_BIN\":\"639347\",\"BANK_NAME\":\"پاسارگاد\"},{\"BANK_CODE\":\"000018\",\"BANK_BIN\":\"606373\",\"BANK_NAME\":\"قرض الحسنه مهر\"},{\"BANK_CODE\":\"000019\",\"BANK_BIN\":\"639607\",\"BANK_NAME\":\"سرمايه\"},{\"BANK_CODE\":\"000020\",\"BANK_BIN\":\"639346\",\"BANK_NAME\":\"سينا\"},{\"BANK_CODE\":\"000021\",\"BANK_BIN\":\"628157\",\"BANK_NAME\":\"موسسه توسعه \"},{\"BANK_CODE\":\"000024\",\"BANK_BIN\":\"502908\",\"BANK_NAME\":\"توسعه تعاون \"},{\"BANK_CODE\":\"000025\",\"BANK_BIN\":\"502938\",\"BANK_NAME\":\" بانك دي  \"},{\"BANK_CODE\":\"000081\",\"BANK_BIN\":\"186214\",\"BANK_NAME\":\"بانك آينده\"},{\"BANK_CODE\":\"000081\",\"BANK_BIN\":\"636214\",\"BANK_NAME\":\"بانك آينده\"},{\"BANK_CODE\":\"000083\",\"BANK_BIN\":\"627381\",\"BANK_NAME\":\"بانك انصار\"},{\"BANK_CODE\":\"000096\",\"BANK_BIN\":\"505416\",\"BANK_NAME\":\" گردشگري\"},{\"BANK_CODE\":\"000097\",\"BANK_BIN\":\"636949\",\"BANK_NAME\":\"حكمت ايرانيان\"},{\"BANK_CODE\":\"000098\",\"BANK_BIN\":\"505785\",\"BANK_NAME\":\"ايران زمين\"},{\"BANK_CODE\":\"000099\",\"BANK_BIN\":\"636795\",\"BANK_NAME\":\"بانك مركزي جمهوري اسلامي ايران\"},{\"BANK_CODE\":\"000115\",\"BANK_BIN\":\"504172\",\"BANK_NAME\":\"بانك قرض الحسنه رسالت\"},{\"BANK_CODE\":\"000116\",\"BANK_BIN\":\"505809\",\"BANK_NAME\":\"خاورميانه\"},{\"BANK_CODE\":\"000116\",\"BANK_BIN\":\"585947\",\"BANK_NAME\":\"خاورميانه\"},{\"BANK_CODE\":\"000117\",\"BANK_BIN\":\"639599\",\"BANK_NAME\":\"قوامين\"},{\"BANK_CODE\":\"000118\",\"BANK_BIN\":\"505801\",\"BANK_NAME\":\"موسسه اعتباري كوثر\"},{\"BANK_CODE\":\"000119\",\"BANK_BIN\":\"606256\",\"BANK_NAME\":\"موسسه اعتباري عسكريه\"},{\"BANK_CODE\":\"000120\",\"BANK_BIN\":\"581874\",\"BANK_NAME\":\"بانک مشترک ايران و ونزوئلا\"},{\"BANK_CODE\":\"000121\",\"BANK_BIN\":\"507677\",\"BANK_NAME\":\"موسسه اعتباري نور\"}]";

    /**
     * Parses the whole table on each call, then returns the name of the first entry whose BIN
     * equals bin exactly, or an empty string when none match. The argument must be the bare
     * six-digit prefix: 603769 finds the first entry, while a full sixteen-digit card number, a
     * null or non-ASCII digits match nothing.
     */
    public static String getBankName(String bin) {
        List<ShetabiBankBinModel> bankList = loadBanks();
        for (ShetabiBankBinModel model : bankList) {
            if (model.getBANKBIN().equals(bin))
                return model.getBANKNAME();
        }
        return "";
    }

    /**
     * Returns a fresh list on every call, so callers may change it without affecting later
     * lookups. The anonymous TypeToken subclass keeps the generic ArrayList<ShetabiBankBinModel>
     * type, which Gson needs to build model objects rather than maps.
     */
    public static List<ShetabiBankBinModel> loadBanks() {
        Gson gson = new Gson();
        Type type = new TypeToken<ArrayList<ShetabiBankBinModel>>(){}.getType();
        return gson.fromJson(banksJson, type);
    }

}
