package ir.talrivio.rmp;

/**
 * Animation resource ids used by the boot screen, aliases of R.anim.
 */
public abstract class AnimResourceIds {
    public static int logoAnim = R.anim.logo_anim;
}
