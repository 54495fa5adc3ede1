package unnamed;

/** Something that brings its look up to date after the look and feel changes. */
public interface UiUpdatable
{
   /**
    * Called after the look and feel changes, so the component can redraw in it.
    */
   void updateUI();
}
