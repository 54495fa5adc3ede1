package unnamed;

/**
 * The name of an entry of a dictionary and the scope it was found in
 * (system, administrator, user or tool).
 */
class PrefixedName
{
    private final String name;
    private final AccessLevel2 type;

    PrefixedName(String name, AccessLevel2 type)
    {
        this.name = name;
        this.type = type;
    }

    public String getName()
    {
        return name;
    }

    public AccessLevel2 getType()
    {
        return type;
    }

    public String toString()
    {
        return name;
    }
}
