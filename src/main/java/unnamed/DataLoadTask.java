/*
 * Runs FileLoader.storeCounts on the given string, then hands the boolean result to the Swing
 * event thread through DeferredResultTask.
 */
package unnamed;

import javax.swing.SwingUtilities;

class DataLoadTask
    implements Runnable
{
    DataLoadTask(String old)
    {
        this.data = old;
    }

    final String data;

    public void run()
    {
        boolean result = FileLoader.storeCounts(data);
        SwingUtilities.invokeLater(new DeferredResultTask(this,result));
    }
}
