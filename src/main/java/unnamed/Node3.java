/*
 * Interface joining MessageHandler3 and ParseContext without declaring members of its own.
 */
package unnamed;

public interface Node3 extends MessageHandler3, ParseContext {

}
