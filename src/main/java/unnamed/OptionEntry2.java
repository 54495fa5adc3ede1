package unnamed;

import javax.swing.JCheckBox;

class OptionEntry2 {
    private int index;

    private String label;

    private JCheckBox checkBox;

    OptionEntry2(int index, String label) {
        this.index = index;
        this.label = label;
    }
}
