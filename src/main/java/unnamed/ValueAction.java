package unnamed;

/**
 * What the popup menu of a row of the variables tree offers: invoke a method or create an
 * object, create an array, scroll the shown part of an array, watch a field, change the value,
 * open a viewer (named or not) and show a string value. The CATEGORY_ entries head a group.
 */
public enum ValueAction {
    /**
     * The popup menu lists the offered actions in this order, with a separator before the first
     * item of each later group.
     */
    CATEGORY_CREATE_INVOKE,
    INVOKE,
    CREATE,
    CREATE_ARRAY,
    CATEGORY_ARRAY,
    SCROLL_ARRAY,
    CATEGORY_WATCHABLE,
    WATCH_MODIFICATION,
    WATCH_ALL_MODIFICATION,
    WATCH_ACCESS,
    WATCH_ALL_ACCESS,
    CATEGORY_CHANGEABLE,
    CHANGE_VALUE,
    NAMED,
    VALUE_VIEW,
    VALUE_STRING
}
