package unnamed;

/** Finds the index that stands for a name. */
interface IdResolver {
    int lookupId(String name);
}
