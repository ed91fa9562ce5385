package at.grabner.circleprogress;

/** Stand-in for at.grabner:circleprogress (not served): what the centre text shows. */
public enum TextMode {
    TEXT, PERCENT, VALUE
}
