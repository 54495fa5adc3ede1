/*
 * Groups a viewer with a target object, a count, a timestamp and a width and height.
 */
package unnamed;

import solsavo.Viewer;

class ViewerState {
    private long timestamp;
    private Object target;
    private int count;
    private Viewer viewer;

    private int width;
    private int height;
}
