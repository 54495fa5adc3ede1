/*
 * Declares one boolean check, which SessionAction implements to run a session action.
 */
package unnamed;

interface Condition2 {
   boolean check();
}
