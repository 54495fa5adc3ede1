/*
 * Single-method callback interface for objects that refresh themselves on request.
 */
package unnamed;

interface Updatable {
	void update();
}
