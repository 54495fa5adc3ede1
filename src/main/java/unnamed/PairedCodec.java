/*
 * Builds a TaskBarRenderer that gets the same byte page as both of its first two constructor
 * arguments.
 */
package unnamed;

public class PairedCodec extends TaskBarRenderer{

    public PairedCodec(byte page,Side filter,BarAlignment mapper){
        super(page,page,filter,mapper);
    }
}
