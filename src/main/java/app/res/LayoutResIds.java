/*
 * Holds one layout resource id in a public, non-final static field.
 */
package app.res;

public abstract class LayoutResIds {
    public static int resourceId = 2130968914;
}
