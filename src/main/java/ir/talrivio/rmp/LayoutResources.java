package ir.talrivio.rmp;

/**
 * Layout ids used by the installment screen, aliases of R.layout.
 */
public abstract class LayoutResources {
    public static int activity_installment = R.layout.activity_installment;
    public static int dialog_transfer_confirm = R.layout.dialog_transfer_confirm;
}
