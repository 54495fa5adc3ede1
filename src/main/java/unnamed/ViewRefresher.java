/*
 * After its card is shown, refreshes the owner's romSelector with the working configuration, but
 * only when both of them exist.
 */
package unnamed;

import java.awt.CardLayout;

import javax.swing.JPanel;

class ViewRefresher
    extends CardSwitchListener
{
    final ConfigEditor owner;

    ViewRefresher(ConfigEditor owner, JPanel panel, CardLayout layout)
    {
        super(owner, panel, layout);
        this.owner = owner;
    }

    @Override
    public void afterShow()
    {
        if (owner.romSelector != null && ConfigEditor.accessWorkingConfig(owner) != null) owner.romSelector.update(ConfigEditor.accessWorkingConfig(owner));
    }
}
