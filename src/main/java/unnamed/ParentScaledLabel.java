/*
 * Text field that, on each look-and-feel update, resizes its font to the parent's font size while
 * keeping its own family and style, provided it already has a parent.
 */
package unnamed;

class ParentScaledLabel extends NamedTextField {
    ParentScaledLabel(String text, String accessibleName) {
        super(text, accessibleName);
    }

    @Override
    public void updateUI() {
        super.updateUI();
        if (getParent() != null) {
            setFont(getFont().deriveFont(getParent().getFont().getSize2D()));
        }
    }

}
