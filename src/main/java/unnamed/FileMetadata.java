package unnamed;

class FileMetadata {
	private long timestamp;
	private String name;
	private FileMetadata() {
	}

	FileMetadata(FileMetadataStore file) {
		this();
	}
}
