/*
 * Pairs a File with a float score for sorting. equals and hashCode both use the score and the file
 * together.
 */
package unnamed;

import java.io.File;

/**
 * A file paired with a score, ordered by score and then by file in reverse.
 */
class ScoredFile implements Comparable {
    private float score;
    File file;
    ScoredFile(float score_, File file_) {
        score = score_;
        file = file_;
    }
    /**
     * Scores are compared as doubles, lowest first. Ties fall back to the files compared in
     * reverse, so for equal scores file b sorts before file a.
     */
    public int compareWith(ScoredFile other) {
        int result = Double.compare(score, other.score);
        if (result != 0) {
            return result;
        } else {
            return other.file.compareTo(file);
        }
    }
    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof ScoredFile)) {
            return false;
        }
        ScoredFile other = (ScoredFile)obj;
        return (this.score == other.score) && file.equals(other.file);
    }
    @Override
    public int hashCode() {
        // The score is scaled and truncated to int before the file's hash is added.
        return (int)(score*8987191.f) + file.hashCode();
    }
    static File getFile(ScoredFile f) {
        return f.file;
    }

    public int compareTo(Object obj) {
        return compareWith((ScoredFile)obj);
    }
}
