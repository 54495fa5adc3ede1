/*
 * Holds a timestamp and a name, which other code reads and writes through static accessors that
 * take the instance as their first argument.
 */
package unnamed;

class FileMetadata {
	private long timestamp;
	private String name;
	private FileMetadata() {
	}

	FileMetadata(Object file) {
		this();
	}

	static long getTimestamp(FileMetadata m) {
		return m.timestamp;
	}

	static void setTimestamp(FileMetadata m, long timestamp) {
		m.timestamp = timestamp;
	}

	static String getName(FileMetadata m) {
		return m.name;
	}

	static void setName(FileMetadata m, String name) {
		m.name = name;
	}
}
