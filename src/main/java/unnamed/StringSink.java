package unnamed;

/** Receives a string. */
public interface StringSink {
	
	void accept(String rawText);
}
