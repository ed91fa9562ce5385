package ir.talrivio.rmp;

/**
 * Layout ids used by the card-less screens, aliases of R.layout.
 */
public abstract class ResourceLayouts {
    public static int activity_create_card_less = R.layout.activity_create_card_less;
}
