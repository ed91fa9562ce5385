/*
 * Tags each service constant with an Integer from ResourceIds, or -1 for Default, which getValue
 * returns. The value is boxed, so compare two values with equals rather than ==.
 */
package ir.talrivio.rmp.enums;

import ir.talrivio.rmp.ResourceIds;

public enum AppServices {

    Default(-1),
    VoucherMobiles(ResourceIds.voucherMobiles),
    LastTrxActivity(ResourceIds.lastTrxActivity),
    BalanceActivity(ResourceIds.balanceActivity),
    BlockCardActivity(ResourceIds.blockCardActivity),
    UnblockCardActivity(ResourceIds.unblockCardActivity),
    ViewBlockCardStatusActivity(ResourceIds.viewBlockCardStatusActivity);

    private final Integer value;

    AppServices(Integer id) {
        value = id;
    }

    public Integer getValue() {
        return value;
    }
}
