/*
 * Empty package-private class declaring no fields, methods or constructors.
 */
package solsavo;

class ConstructorTag {
}
