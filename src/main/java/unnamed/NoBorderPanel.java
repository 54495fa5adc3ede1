/*
 * A NamedTextField that keeps a reference to its PairedRowPanel, and whose setBorder always
 * installs no border whatever it is given.
 */
package unnamed;

import javax.swing.border.Border;

class NoBorderPanel extends NamedTextField {
    final PairedRowPanel this$0;

    NoBorderPanel(PairedRowPanel outer, String s, String s1) {
        super(s, s1);
        this$0 = outer;
    }

    @Override
public void setBorder(Border border) {
        super.setBorder(null);
    }
}
