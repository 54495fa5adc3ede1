/*
 * Mutable holder for a text that starts non-null and an item list that stays null until assigned.
 */
package unnamed;

import java.util.List;

public class ItemHolder
{
    public String text = "";
    public List items;
}
