/*
 * Holds a titled group of items split into a primary and a secondary list, together with hidden,
 * active and read-only flags and a description. Public instance getters expose this state.
 * Package-level static helpers set a field on a given group and return the value just set, so
 * callers can assign inside expressions.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class ItemGroup {

    public ItemGroup()
    {
        primaryItems = new ArrayList();
        secondaryItems = new ArrayList();
    }

    public List getPrimaryItems()
    {
        // Returns the live list, so changes made by callers alter the group itself.
        return primaryItems;
    }

    public List getSecondaryItems()
    {
        return secondaryItems;
    }

    public List getAllItems()
    {
        // Returns a new list with the primary items first and then the secondary ones; changing it
        // leaves the group unchanged, though the items themselves are shared.
        List allItems = new ArrayList(primaryItems);
        allItems.addAll(secondaryItems);
        return allItems;
    }

    public String getTitle()
    {
        return title;
    }

    public boolean isHidden()
    {
        return hidden;
    }

    public boolean isActive()
    {
        return active;
    }

    public boolean isReadOnly()
    {
        return readOnly;
    }

    public String getDescription()
    {
        return description;
    }

    static String setTitle(ItemGroup group, String title)
    {
        group.title = title;
        return title;
    }

    static boolean setReadOnly(ItemGroup group, boolean readOnly)
    {
        group.readOnly = readOnly;
        return readOnly;
    }

    static List getPrimaryItems(ItemGroup group)
    {
        return group.primaryItems;
    }

    static List getSecondaryItems(ItemGroup group)
    {
        return group.secondaryItems;
    }

    static boolean isReadOnly(ItemGroup group)
    {
        return group.readOnly;
    }

    static boolean setActive(ItemGroup group, boolean active)
    {
        group.active = active;
        return active;
    }

    static boolean setHidden(ItemGroup group, boolean hidden)
    {
        group.hidden = hidden;
        return hidden;
    }

    static String setDescription(ItemGroup group, String description)
    {
        group.description = description;
        return description;
    }

    private List primaryItems;
    private List secondaryItems;
    private boolean hidden;
    private boolean active;
    private boolean readOnly;
    private String title;
    private String description;
}
