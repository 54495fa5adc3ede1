/*
 * Mutable update message for a viewer. The first constructor creates type 0, carrying reset and
 * debug flags. The second creates type 1, carrying an animation key. The delays, the step count
 * and the key can be set after construction, and they stay 0 or null until set. killAnimations
 * sets a flag that nothing in this class clears, and changeIndexes ignores its argument.
 */
package unnamed;

import solsavo.viewer.ViewerUpdateData;

public class ViewerAnimationUpdate implements ViewerUpdateData {
   private int updateType;
   private boolean reset;
   private boolean debug;
   private int delay;
   private int initialDelay;
   private int finalDelay;
   private int animationSteps;
   private Object animationKey;
   private boolean killed;

   public ViewerAnimationUpdate(boolean reset, boolean debug) {
      this.updateType = 0;
      this.reset = reset;
      this.debug = debug;
   }

   /**
    * Reset and debug stay false for this update type.
    */
   public ViewerAnimationUpdate(Object animationKey) {
      this.updateType = 1;
      this.animationKey = animationKey;
   }

   public int getUpdateType() {
      return this.updateType;
   }

   public void changeIndexes(String s) {
   }

   public void setDelay(int delay) {
      this.delay = delay;
   }

   public int getDelay() {
      return delay;
   }

   public void setInitialDelay(int delay) {
      this.initialDelay = delay;
   }

   public int getInitialDelay() {
      return this.initialDelay;
   }

   public void setFinalDelay(int delay) {
      this.finalDelay = delay;
   }

   public int getFinalDelay() {
      return this.finalDelay;
   }

   public void setAnimationSteps(int steps) {
      this.animationSteps = steps;
   }

   public int getAnimationSteps() {
      return this.animationSteps;
   }

   public void setAnimationKey(Object animationKey) {
      this.animationKey = animationKey;
   }

   public Object getAnimationKey() {
      return this.animationKey;
   }

   public boolean isReset() {
      return this.reset;
   }

   public boolean isDebug() {
      return this.debug;
   }

   public void killAnimations() {
      this.killed = true;
   }

   public boolean isKilled() {
      return this.killed;
   }
}
