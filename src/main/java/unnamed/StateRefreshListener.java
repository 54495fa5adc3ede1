/*
 * Keeps a host's menu items and check boxes in step with its helper's state. onStart relabels two
 * items from the enabled flag, and onStop sets two check states from the active flag. Each ends by
 * revalidating and repainting the owner so the changes show. Any of the four components may be
 * null and is then skipped.
 */
package unnamed;

class StateRefreshListener implements RefreshListener {

    private static String[] strings = {
            xorDecode(toCharBuffer("")),
            xorDecode(toCharBuffer("")),
            xorDecode(toCharBuffer("")),
            xorDecode(toCharBuffer(""))
    };

    final DragHost owner;

    StateRefreshListener(DragHost owner) {
        this.owner = owner;
    }

    public void onStart() {
        if (owner.altItem != null) {
            // When enabled, this item gets strings[2] and the pinned item gets strings[1];
            // otherwise they get strings[0] and strings[3].
            owner.altItem.setText(owner.helper.getEnabled() ?
                    strings[2] : strings[0]);
        }
        if (owner.pinnedItem != null) {
            owner.pinnedItem.setText(owner.helper.getEnabled() ?
                    strings[1] : strings[3]);
        }
        owner.revalidate();
        owner.repaint();
    }

    public void onStop() {
        if (owner.checkBox != null) {
            owner.checkBox.setState(owner.helper.getActive());
        }
        if (owner.checkItem != null) {
            owner.checkItem.setState(owner.helper.getActive());
        }
        owner.revalidate();
        owner.repaint();
    }

    private static char[] toCharBuffer(String s) {
        char[] buffer = s.toCharArray();
        if (buffer.length == 1) {
            buffer[0] ^= 99;
        }
        return buffer;
    }

    /**
     * Each char is XORed with a mask chosen by its index modulo 5, and the resulting string is
     * interned.
     */
    private static String xorDecode(char[] buffer) {
        for (int mask, i = 0, n = buffer.length; i < n; ++i) {
            switch (i % 5) {
                case 0:
                    mask = 1;
                    break;
                case 1:
                    mask = 22;
                    break;
                case 2:
                    mask = '4';
                    break;
                case 3:
                    mask = '2';
                    break;
                default:
                    mask = 99;
                    break;
            }
            buffer[i] ^= mask;
        }
        return (new String(buffer)).intern();
    }
}
