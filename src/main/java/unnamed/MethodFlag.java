package unnamed;

/**
 * What the invoke-method lists show about a method: a constructor, made by the compiler,
 * static, abstract, a program entry point (main), callable without virtual dispatch, or
 * taking a variable number of arguments.
 */
public enum MethodFlag {
    CONSTRUCTOR,
    SYNTHETIC,
    STATIC,
    ABSTRACT,
    ENTRY_POINT,
    /**
     * The call can go to this class's own version rather than an override in the receiver's class.
     */
    CAN_INVOKE_NONVIRTUAL,
    VARARGS
}
