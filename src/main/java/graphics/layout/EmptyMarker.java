/*
 * Declares an empty package-private class with no members.
 */
package graphics.layout;

class EmptyMarker
    {
    }
