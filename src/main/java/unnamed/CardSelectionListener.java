package unnamed;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class CardSelectionListener
implements ItemListener {
    
    /*
     * INTERFACE ItemListener
     */
    /**
     * Called when the card selection changes.
     */
    public void itemStateChanged(ItemEvent stateEvent_) {
        Object item = CardSwitchPanel.comboOf(cardSwitchPanel).getSelectedItem();
        if (item == null) {
            return;
        }
        if (!(item instanceof CardItem)) {
            throw new InternalError(text);
        }
        
        CardItem card = (CardItem)item;
        CardSwitchPanel.cardLayoutOf(cardSwitchPanel).show(
            CardSwitchPanel.cardPanelOf(cardSwitchPanel),
            card.getCardName());
    }
    
    final CardSwitchPanel cardSwitchPanel;
    
    CardSelectionListener(CardSwitchPanel cardSwitchPanel) {
        this.cardSwitchPanel = cardSwitchPanel;
    }

    private static char[] decodeChars(String string) {
        char[] data = string.toCharArray();
        if (data.length == 1)
            data[0] ^= 0x1d;
        return data;
    }

    private static String decodeString(char[] data) {
        StringBuilder out = new StringBuilder(data.length);
        for (int i = 0, limit = data.length; i < limit; i++) {
            char c = data[i];
            switch (i % 5) {
            case 0: c ^= '6'; break;
            case 1: c ^= 'Z'; break;
            case 2: c ^= '\u0017'; break;
            case 3: c ^= '\u0004'; break;
            default: c ^= '\u001d'; break;
            }
            out.append(c);
        }
        return out.toString().intern();
    }

    private static String text = decodeString(decodeChars(""));
}
