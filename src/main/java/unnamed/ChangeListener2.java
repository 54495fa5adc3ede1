/*
 * Callback that receives one int index per notification.
 */
package unnamed;

interface ChangeListener2 {
    void onIndex(int index);
}
