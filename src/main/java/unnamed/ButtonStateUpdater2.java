/*
 * Keeps the owner panel's undo and redo controls in step with view state. On each change the
 * primary button and menu item are enabled from canUndo and the secondary pair from canRedo, and
 * each is labelled with a fixed prefix followed by the current undo or redo name.
 */
package unnamed;

class ButtonStateUpdater2 implements ViewListener {

    ButtonStateUpdater2(ActionPanel panel)
    {
        owner = panel;
    }

    public void onViewChanged(ViewChange state)
    {
        owner.primaryButton.setEnabled(state.canUndo());
        owner.primaryButton.setText(strings[1] + state.getUndoName());
        owner.secondaryButton.setEnabled(state.canRedo());
        owner.secondaryButton.setText(strings[0] + state.getRedoName());
        owner.primaryMenuItem.setEnabled(state.canUndo());
        owner.primaryMenuItem.setText(strings[1] + state.getUndoName());
        owner.secondaryMenuItem.setEnabled(state.canRedo());
        owner.secondaryMenuItem.setText(strings[0] + state.getRedoName());
    }

    final ActionPanel owner;

    /**
     * Label prefixes built once at class load by the two helpers below: index 1 goes before undo
     * names and index 0 before redo names.
     */
    private static String[] strings = {
        fromXorChars(toXorChars("")), fromXorChars(toXorChars(""))
    };

    private static char[] toXorChars(String s)
    {
        char xor[] = s.toCharArray();
        if(xor.length == 1)
            xor[0] ^= 0x13;
        return xor;
    }

    private static String fromXorChars(char xor[])
    {
        byte key[] = {
            24, 24, 46, 87, 19
        };
        // Each char is XORed with the key entry at its index modulo five, and the result is
        // interned.
        for(int i = 0; i < xor.length; i++)
            xor[i] ^= key[i % key.length];

        return (new String(xor)).intern();
    }

}
