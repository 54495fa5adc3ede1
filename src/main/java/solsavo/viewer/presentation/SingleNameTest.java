/*
 * Tests a candidate name against a stored pattern. A null pattern matches only a null name;
 * otherwise a null name fails, SW checks for a prefix, C checks for a substring, and any other
 * TestType fails.
 */
package solsavo.viewer.presentation;

public class SingleNameTest implements NameTest
{
    private String name;
    private TestType type;

    public SingleNameTest(String name, TestType type)
    {
        this.name = name;
        this.type = type;
    }

    @Override
    public boolean matches(String name)
    {
        if (this.name == null)
            return name == null;
        else if (name == null)
            return false;
        else if (type == TestType.SW)
            return name.startsWith(this.name);
        else if (type == TestType.C)
            return name.indexOf(this.name) >= 0;
        else
            return false;
    }

}
