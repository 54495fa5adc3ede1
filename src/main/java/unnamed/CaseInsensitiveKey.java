/*
 * Map key that compares its string with equalsIgnoreCase and folds each character to lower case
 * before hashing.
 */
package unnamed;

class CaseInsensitiveKey {

    private String name;
    private int cachedHash;

    CaseInsensitiveKey(String id) {
        this.name = id;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof CaseInsensitiveKey)) {
        return false;
        }
        return this.name.equalsIgnoreCase(((CaseInsensitiveKey) o).name);
    }

    @Override
    public int hashCode() {
        int result = cachedHash;
        // Zero means the hash is not yet computed, so a name whose hash works out to zero is
        // recomputed on every call.
        if (result == 0) {
            for (int i = 0; i < this.name.length(); ++i) {
                result = 31 * result + Character.toLowerCase(
                    this.name.charAt(i));
            }
            cachedHash = result;
        }
        return result;
    }
}
