package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** A menu's items given as one string of labels, each followed by its accelerator key or none. */
public class ListSupportTest {

    @Test
    public void labelsAfterAnAcceleratorKeyKeepTheirFirstLetter() {
        ListSupport menu = new ListSupport(0xffff, "Edit", 'E', null, false, "Cut~x~Copy~c~Paste~~", null);
        assertEquals(3, menu.getItemCount());
        assertEquals("Cut", menu.getItem(0).getText());
        assertEquals("Copy", menu.getItem(1).getText());
        assertEquals("Paste", menu.getItem(2).getText());
    }

    @Test
    public void theLabelAfterASeparatorKeepsItsFirstLetter() {
        // an empty label with no key ("~~") adds a separator
        ListSupport menu = new ListSupport(0xffff, "Edit", 'E', null, false, "Cut~x~~~Paste~~", null);
        assertEquals(3, menu.getItemCount());
        assertEquals("Paste", menu.getItem(2).getText());
    }
}
