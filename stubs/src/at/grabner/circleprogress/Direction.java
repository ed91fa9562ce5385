package at.grabner.circleprogress;

/** Stand-in for at.grabner:circleprogress (not served): the way the bar grows. */
public enum Direction {
    CW, CCW
}
