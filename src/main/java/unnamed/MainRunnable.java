/*
 * A Runnable that passes its stored command-line arguments to Grasp.launch when it runs.
 */
package unnamed;

class MainRunnable implements Runnable {
    final String[] args;
    
    MainRunnable(String[] args) {
        this.args = args;
    }
    
    public void run() {Grasp.launch(args);}
}
