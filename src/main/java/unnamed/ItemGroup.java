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
        return primaryItems;
    }

    public List getSecondaryItems()
    {
        return secondaryItems;
    }

    public List getAllItems()
    {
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

    static String _access$002(ItemGroup group, String title)
    {
        group.title = title;
        return title;
    }

    static boolean _access$102(ItemGroup group, boolean readOnly)
    {
        group.readOnly = readOnly;
        return readOnly;
    }

    static List _access$300(ItemGroup group)
    {
        return group.primaryItems;
    }

    static List _access$400(ItemGroup group)
    {
        return group.secondaryItems;
    }

    static boolean _access$100(ItemGroup group)
    {
        return group.readOnly;
    }

    static boolean _access$502(ItemGroup group, boolean active)
    {
        group.active = active;
        return active;
    }

    static boolean _access$602(ItemGroup group, boolean hidden)
    {
        group.hidden = hidden;
        return hidden;
    }

    static String _access$702(ItemGroup group, String description)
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
