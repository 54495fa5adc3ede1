package unnamed;

import java.awt.Point;

import javax.swing.tree.TreePath;

 /**
  * Resolves a point in the tree of a MenuHelper to the information about the
  * value shown there.
  */
 class LocationResolver implements CellLocator, DragCallback {
	 final MenuHelper menuHelper;

	 /**
	  * The constructor for this class.
	  *
	  * @param menuHelper The tree whose locations are resolved
	  */
	 LocationResolver(MenuHelper menuHelper) {
		 this.menuHelper = menuHelper;
	 }

	 /**
	  * Returns information about the value cell at the given point, or null if
	  * there is no menu source, no value at that point, or the value is not a
	  * value view.
	  */
	 public DebugData locate (Point point) {
		 if (menuHelper.menuSource == null)  return null;
				 
		 final TreePath treePath = menuHelper.getPathForLocation (point.x, point.y);
		 if (treePath == null)  return null;

		 final SliderModel valueLocation = (SliderModel) ((ItemModel) treePath.getLastPathComponent()).getUserObject();
		 if (valueLocation == null)  return null;

		 //If the valueLocation is not a value element location, return null
		 if (!valueLocation.getOptions().contains (ValueAction.VALUE_VIEW))
			 return null;

		 final boolean named = valueLocation.getOptions().contains (ValueAction.NAMED);
		 final String path = MenuHelper.qualifiedName (treePath);
		 final String name = named ? path : null;
		 return new DebugData (menuHelper.menuSource, valueLocation, name, path, menuHelper.scope);
	 }

	 public DebugData modelAt (Point point) {
		 return locate (point);
	 }
 }
