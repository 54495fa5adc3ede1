package unnamed;

public class ValueEntry2 extends AbstractIntPair {
    private boolean flag;
    private Job task;
    private EntryHandler handler;

    public ValueEntry2(int first, boolean flag, Job task, EntryHandler handler, int second) {
        super(first, second);
        this.flag = flag;
        this.task = task;
        this.handler = handler;
    }

    public boolean isFlag() {
        return flag;
    }

    public void accept(NodeVisitor2 visitor) {
        handler.handle(visitor);
    }

    public Job getJob() {
        return task;
    }

    public EntryHandler getEntry() {
        return handler;
    }
}
