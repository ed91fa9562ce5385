package ir.talrivio.rmp;

/**
 * Layout ids used by the result dialogs, aliases of R.layout.
 */
public abstract class LayoutIds {
    public static int resultDialog = R.layout.result_dialog;
    public static int viewTrxLayout = R.layout.view_trx_layout;
}
