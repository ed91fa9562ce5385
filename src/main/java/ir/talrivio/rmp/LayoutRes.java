/*
 * Five mutable static layout ids, given as consecutive literal values from layoutHeader to
 * layoutDialog.
 */
package ir.talrivio.rmp;

public abstract class LayoutRes {
	public static int layoutHeader = 0x7F030000;
	public static int layoutFooter = 0x7F030001;
	public static int layoutRow = 0x7F030002;
	public static int layoutCard = 0x7F030003;
	public static int layoutDialog = 0x7F030004;
}
