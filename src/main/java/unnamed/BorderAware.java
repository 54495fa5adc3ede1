package unnamed;

/** A tool bar component that is enabled by the state bits of its tool bar:
  * it is disabled while the state shares a bit with its disable mask, or
  * while it is forced off.
  * @see DockableToolBar#setEnabledForMask
  */
public interface BorderAware
{
   /** Records the current state bits. */
   void setState(int state);

   /** Returns the state bits last recorded. */
   int getState();

   /** Returns the state bits that disable the component. */
   int getDisableMask();

   /** Returns true if the component is disabled whatever the state. */
   boolean isForcedDisabled();
}
