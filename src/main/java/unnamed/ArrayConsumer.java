package unnamed;

//receives an array of strings
public interface ArrayConsumer
{
public abstract void accept(String[] allStrings);
}
