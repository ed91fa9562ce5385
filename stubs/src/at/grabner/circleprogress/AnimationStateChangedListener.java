package at.grabner.circleprogress;

/** Stand-in for at.grabner:circleprogress (not served). */
public interface AnimationStateChangedListener {
    void onAnimationStateChanged(AnimationState animationState);
}
