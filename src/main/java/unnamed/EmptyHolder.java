/*
 * Package-private class with no state and no behaviour beyond its no-argument constructor.
 */
package unnamed;

class EmptyHolder {

    EmptyHolder()
    {
    }
}
