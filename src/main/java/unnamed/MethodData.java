package unnamed;

/**
 * A method or constructor as the invoke dialog lists it (MethodItem): its names and
 * signature, its parameters and type parameters, in which types of the receiver's hierarchy
 * it is available, from which places it can be invoked, and whether its class changed since
 * the program was started.
 */
public interface MethodData extends Sortable, Comparable {
    String getName();

    String getDisplayName();

    String getDeclaringClass();

    String getSignature();

    /** The name with the parameter types (the same in each version of an overridden method). */
    String getDescriptor();

    String getReturnType();

    /** The signature as the API documentation writes it, or null if it has none. */
    String getDocSignature();

    int getParameterCount();

    /**
     * index runs from 0 to getParameterCount() - 1.
     */
    TextItem getParameter(int index);

    int getTypeParameterCount();

    /**
     * index runs from 0 to getTypeParameterCount() - 1.
     */
    TypeParameter getTypeParameter(int index);

    /** Whether the dialog hides it unless asked (a method the compiler made). */
    boolean isFlagged();

    /** Whether a method of the same name is listed too. */
    boolean hasOverloads();

    /** Whether the source of its class changed since the program was started. */
    boolean isOutOfDate();

    /** Whether it is available in the type of the hierarchy at that index. */
    boolean isAvailableIn(int typeIndex);

    /** Whether it can be invoked from the place at that index. */
    boolean isVisibleFrom(int placeIndex);
}
