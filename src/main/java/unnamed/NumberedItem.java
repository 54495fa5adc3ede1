/*
 * Menu item that carries an integer index alongside its label text.
 */
package unnamed;

class NumberedItem extends MaskedMenuItem {

    public int index;

    NumberedItem(String text, int value) {
        super(text);
        index = value;
    }
}
