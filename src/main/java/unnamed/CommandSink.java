/*
 * Declares a receiver that is started, stopped, flushed and given commands, each with an int value
 * and a char code.
 */
package unnamed;

public interface CommandSink {
    void start();

    void stop();

    void flush();

    void process(String command, int value, char code);
}
