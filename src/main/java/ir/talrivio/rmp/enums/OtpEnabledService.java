/*
 * Fifteen plain constants with no fields; values() and ordinals follow the declared order, Balance
 * first.
 */
package ir.talrivio.rmp.enums;

public enum OtpEnabledService {
    Balance,
    BillPayment,
    BillTaamin,
    BlockCard,
    Charity,
    CreateCardLess,
    DeleteCardLess,
    FundTransfer,
    Installment,
    LastTrx,
    PoliceBill,
    SuspendPin2,
    Voucher,
    ZakatFetrie,
    Otp
}
