/*
 * Turns each change of the slider's value into a rate through ActionController and applies it to
 * the owner's owner, including every step while the slider is being dragged.
 */
package unnamed;

import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class SliderChangeListener2 implements ChangeListener {
    final JSlider rtSlider;
    final SliderMenuPanel owner;

    SliderChangeListener2(SliderMenuPanel owner, JSlider rtSlider) {
        this.owner = owner;
        this.rtSlider = rtSlider;
    }

    public void stateChanged(ChangeEvent e) {
        ActionController.applyRate(owner.owner,
                ActionController.toRate(rtSlider.getValue()));
    }
}
