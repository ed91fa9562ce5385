package ir.talrivio.rmp;

/**
 * Drawable resource ids used by the Taamin bill screen, aliases of R.drawable.
 */
public abstract class DrawableIds {
    public static int taaminIcon = R.drawable.taamin_icon;
}
