/*
 * Pairs a NameTest with an int result. getMatch walks an array of pairs in order and returns the
 * index of the first test that accepts the name, or -1 if none does. The convenience constructors
 * build a prefix test, a test of a given TestType, or a test that needs both a prefix and a
 * substring to match.
 */
package solsavo.viewer.presentation;

public class TestAndIndex
{
    private NameTest test;
    private int index;

    public TestAndIndex(NameTest test, int index)
    {
        this.test = test;
        this.index = index;
    }

    public TestAndIndex(String name, int index)
    {
        this (new SingleNameTest(name, TestType.SW), index);
    }

    public TestAndIndex(String name, TestType type, int index)
    {
        this (new SingleNameTest(name, type), index);
    }

    public TestAndIndex(String prefix, String substring, int index)
    {
        this (new AndNameTest(
            new SingleNameTest(prefix, TestType.SW),
            new SingleNameTest(substring, TestType.C)), index);
    }

    public static int getMatch(TestAndIndex [] tests, String name)
    {
        // Order matters: the earliest matching entry wins even when later ones also match, and an
        // empty array gives -1.
        for (TestAndIndex test : tests)
        {
            if (test.test.matches(name))
            {
                return test.index;
            }
        }
        return -1;
    }
}
