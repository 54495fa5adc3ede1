/*
 * Event listener told when a LabeledOption is created, changed, removed, selected or focused, with
 * that option passed each time.
 */
package unnamed;

import java.util.EventListener;

public interface ListenerContract extends EventListener {

    public void onCreated(final LabeledOption expr2);

    public void onChanged(final LabeledOption expr2);

    public void onRemoved(final LabeledOption expr2);

    public void onSelected(final LabeledOption expr2);

    public void onFocused(final LabeledOption expr2);
}
