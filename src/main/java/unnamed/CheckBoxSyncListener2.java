/*
 * Keeps a check-box menu item in step with a flag event: when the item's selection differs from
 * the event's flag it is set to match, and otherwise nothing changes.
 */
package unnamed;

class CheckBoxSyncListener2
    implements ActionEventListener
{

    final WindowManager owner;
    final MaskedCheckBoxMenuItem reportCB;

    CheckBoxSyncListener2(WindowManager windowmanager, MaskedCheckBoxMenuItem maskedcheckboxmenuitem)
    {
        owner = windowmanager;
        reportCB = maskedcheckboxmenuitem;
    }

    public void handle(FlagEvent flagevent)
    {
        if(reportCB.isSelected() == flagevent.getFlag())
        {
            return;
        } else
        {
            reportCB.setSelected(flagevent.getFlag());
            return;
        }
    }
}
