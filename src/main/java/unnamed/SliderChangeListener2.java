package unnamed;

import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class SliderChangeListener2 implements ChangeListener {
    final JSlider rtSlider;
    final SliderMenu owner;

    SliderChangeListener2(SliderMenu owner, JSlider rtSlider) {
        this.owner = owner;
        this.rtSlider = rtSlider;
    }

    public void stateChanged(ChangeEvent e) {
        ActionController.applyRate(owner.target,
                ActionController.toRate(rtSlider.getValue()));
    }
}
