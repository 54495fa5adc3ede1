/*
 * Empty package-private class with no fields, methods or behavior.
 */
package solsavo.viewer.presentation;

class AccessorTagB
{
}
