/*
 * Passes angle edits to a view controller: theta and phi become its rotation, and the adjusting
 * flag is forwarded unchanged.
 */
package graphics.layout;

class ViewAngleElement extends AngleElement {
	final LayoutViewController controller;
	final Layout layout;
	ViewAngleElement(LayoutViewController controller, Layout layout) {
		this.controller = controller;
		this.layout = layout;
	}
	@Override
	public void setAngles(double theta, double phi) {
		controller.setRotation(theta, phi);
	}
	@Override
	public void setAdjusting(boolean isAdjusting) {
		controller.setAdjusting(isAdjusting);
	}
}
