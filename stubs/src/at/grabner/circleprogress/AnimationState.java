package at.grabner.circleprogress;

/** Stand-in for at.grabner:circleprogress (not served): the ring's animation states. */
public enum AnimationState {
    IDLE, ANIMATING, START_ANIMATING_AFTER_SPINNING, SPINNING, END_SPINNING, END_SPINNING_START_ANIMATING
}
