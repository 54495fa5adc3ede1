package solsavo.viewer.text;

/**
 * Marks the constructors that StringListView calls in place of a private
 * one (always passed as null).
 */
class StringListViewAccess
{
}
