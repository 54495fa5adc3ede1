package unnamed;

public class PairedCodec extends ByteCodec{

    public PairedCodec(byte page,Side filter,ByteMapper mapper){
        super(page,page,filter,mapper);
    }
}
