package unnamed;

class ButtonStateUpdater2 implements StateListener {

    ButtonStateUpdater2(ActionPanel panel)
    {
        owner = panel;
    }

    public void updateButtons(ButtonState state)
    {
        owner.primaryButton.setEnabled(state.isPrimaryEnabled());
        owner.primaryButton.setText(strings[1] + state.getPrimaryText());
        owner.secondaryButton.setEnabled(state.isSecondaryEnabled());
        owner.secondaryButton.setText(strings[0] + state.getSecondaryText());
        owner.primaryMenuItem.setEnabled(state.isPrimaryEnabled());
        owner.primaryMenuItem.setText(strings[1] + state.getPrimaryText());
        owner.secondaryMenuItem.setEnabled(state.isSecondaryEnabled());
        owner.secondaryMenuItem.setText(strings[0] + state.getSecondaryText());
    }

    final ActionPanel owner;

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
        for(int i = 0; i < xor.length; i++)
            xor[i] ^= key[i % key.length];

        return (new String(xor)).intern();
    }

}
