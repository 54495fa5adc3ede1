package unnamed;

/**
 * An editor of a setting's value, as the option pages hold them: the same
 * contract as {@link ValueField} (set and get the value, lock editing).
 */
interface ValueHolder extends ValueField {
}
