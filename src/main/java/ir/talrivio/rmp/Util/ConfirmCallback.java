package ir.talrivio.rmp.Util;

/**
 * Run by DialogHelper.showProgressDialog when the user confirms cancelling the running request.
 */
public interface ConfirmCallback {
    void onCancel();
}
