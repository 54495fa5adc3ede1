package unnamed;

/** Whether a debugger row holds a primitive value or an object. */
public enum ContextInfo
{
   PRIMITIVE,
   OBJECT
}
