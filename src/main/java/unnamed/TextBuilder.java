package unnamed;

import java.util.Set;

class TextBuilder {

    private TextBuilder() {
        lastIndex = -1;
    }

    TextBuilder(Parser parser) {
        this();
    }

    private StringBuilder buffer;
    private int count;
    private String text;
    private Set first;
    private Set second;
    private Set pending;
    private boolean[] flags;
    private int lastIndex;
    private boolean done;

}
