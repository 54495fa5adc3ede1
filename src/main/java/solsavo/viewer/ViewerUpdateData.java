package solsavo.viewer;

public interface ViewerUpdateData {
    public static int STATIC_UPDATE = 0;

    public static int ANIMATE = 1;

    /**
     * Returns the type of update STATIC_UPDATE or ANIMATE.
     */
    public int getUpdateType();

    /**
     * Sets the delay time.
     */
    public void setDelay(int Delay);

    /**
     * Sets the initial delay time.
     */
    public void setInitialDelay(int InitialDelay);

    /**
     * Sets the final delay time.
     */
    public void setFinalDelay(int FinalDelay);

    /**
     * Sets the number of animation steps.
     */
    public void setAnimationSteps(int AnimationSteps);

    /**
     * Sets the animation key.
     */
    public void setAnimationKey(Object AnimationKey);

    /**
     * If the update value will be reset.
     */
    public boolean isReset();

    public boolean isDebug();

    public void killAnimations();

    public void changeIndexes(String s);
}
