/*
 * Mutable holder of a char array and an int position, read and written through static accessors;
 * each setter returns the value it stored so a caller can use it inside an expression.
 */
package unnamed;

class BufferState
{

    BufferState()
    {
    }

    static char[] charsOf(BufferState state)
    {
        return state.chars;
    }

    static int positionOf(BufferState state)
    {
        return state.position;
    }

    BufferState(FileBatchChecker access)
    {
        this();
    }

    static char[] setChars(BufferState state, char chars[])
    {
        state.chars = chars;
        return chars;
    }

    static int setPosition(BufferState state, int position)
    {
        state.position = position;
        return position;
    }

    char chars[];
    int position;
}
