package solsavo.viewer.presentation;

import solsavo.viewer.jgrdi.Value;

/**
Class that stores information about a Value object.
*/
class ValueState
{
    private Value value;
    private String text;
    private boolean resolved;
    private boolean valid;
}
