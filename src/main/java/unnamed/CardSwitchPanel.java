package unnamed;

import flgl.gui_util.GBLPanel;

import java.awt.CardLayout;
import java.awt.Component;

import javax.swing.JComboBox;

class CardSwitchPanel
extends GBLPanel {
    
    //
    // Construction
    //
    
    /**
     * Construct a cardswitch panel instance.
     */
    CardSwitchPanel() {
        addLabel(strings[1], 512);
        add(combo, 667);
        cardPanel = new ComponentHostPanel(this);
        cardPanel.setLayout(cardLayout = new CardLayout());
        combo.addItemListener(new CardSelectionListener(this));
        add(cardPanel, 34279);
        finish();
    }
    
    //
    // Public methods
    //
    
    /**
     * Add a card item to a cardswitch panel.
     * @param card_
     *     the intended card
     */
    public void addCard(Component card_) {
        if (!(card_ instanceof CardItem)) {
            throw new InternalError(strings[0]);
        }
        
        cardPanel.add(card_, ((CardItem)card_).getCardName());
        combo.addItem(card_);
    }
    
    /**
     * Remove a card item from a cardswitchpanel.
     * @param card_
     *     the card to remove from this cardswitch panel
     */
    public void removeCard(Component card_) {
        combo.removeItem(card_);
        cardPanel.remove(card_);
    }
    
    /**
     * Set the card selection.
     * @param card_
     *     the desired card selection
     */
    public void selectCard(Component card_) {
        if (!(card_ instanceof CardItem)) {
            throw new InternalError(strings[2]);
        }
        
        combo.setSelectedItem(card_);
        cardLayout.show(cardPanel, ((CardItem)card_).getCardName());
    }
    
    /**
     * @return
     *     {@code true} - if there are no cards in the cardswitch panel
     *     <br>
     *     {@code false} - otherwise
     */
    public boolean isEmpty() {
        return combo.getItemCount() == 0;
    }
    
    static JComboBox comboOf(CardSwitchPanel panel) {
        return panel.combo;
    }
    
    static ComponentHostPanel cardPanelOf(CardSwitchPanel panel) {
        return panel.cardPanel;
    }
    
    static CardLayout cardLayoutOf(CardSwitchPanel panel) {
        return panel.cardLayout;
    }
    
    private JComboBox combo = new EditableComboBox(strings[1]);
    private CardLayout cardLayout;
    private ComponentHostPanel cardPanel;

    private static char[] decodeChars(String string) {
        char[] data = string.toCharArray();
        if (data.length == 1)
            data[0] ^= 0x1c;
        return data;
    }

    private static String decodeString(char[] data) {
        StringBuilder out = new StringBuilder(data.length);
        for (int i = 0, limit = data.length; i < limit; i++) {
            char c = data[i];
            switch (i % 5) {
            case 0: c ^= '\u0014'; break;
            case 1: c ^= ']'; break;
            case 2: c ^= '\u0004'; break;
            case 3: c ^= '\"'; break;
            default: c ^= '\u001c'; break;
            }
            out.append(c);
        }
        return out.toString().intern();
    }

    private static String[] strings = {
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars(""))
    };
}
