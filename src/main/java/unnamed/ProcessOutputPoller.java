/*
 * Timer-driven poll of a process held by ConfirmDialogs. Each tick notes whether the process has
 * exited and reads stderrStream byte by byte until two characters decode. The second character
 * becomes a delimiter, and a leading 'C' picks the save encoding over the export encoding for a
 * reader. Chars from that reader are filtered into outputBuffer and flushed to printChars, either
 * whole or through the first newline. stdoutStream is drained and discarded. The timer restarts
 * until exit, after which the owner is cleaned up when run locally or when no editor panel exists.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.MalformedInputException;
import java.nio.charset.UnmappableCharacterException;

class ProcessOutputPoller implements ActionListener {

	final ConfirmDialogs owner;

	ProcessOutputPoller(ConfirmDialogs owner) {
		this.owner = owner;
	}

	public void actionPerformed(ActionEvent evt) {
		CharsetDecoder decoder;
		boolean done = false;
		if (owner.process == null) {
			return;
		}
		try {
			// exitValue throws IllegalThreadStateException while the process runs, so done is set
			// only after exit.
			owner.exitCode = owner.process.exitValue(); //(process may have just terminated)
			done = true;
			ThreadUtil.sleepFor(250);
		} catch (IllegalThreadStateException innore) { /*process still running*/ }

		int len = 0;

		try {
			if (owner.stderrStream != null) {
				// readMode below 2 means the header is still unread; reading only what available()
				// reports keeps the timer thread from blocking.
				while (owner.readMode < 2 && (len = owner.stderrStream.available()) != 0) {
					int ch = owner.stderrStream.read();
					if (ch == -1) {
						break;
					}
					// A full header buffer with no decodable pair ends detection by forcing
					// readMode 2, leaving delimiter and echoPending as they were.
					if (owner.lastByte >= owner.readBytes.length) {
						owner.readMode = 2;
						break;
					}
					owner.readBytes[owner.lastByte++] = (byte)(ch & 0xff);

					// The whole prefix is decoded again for each byte. newDecoder reports errors,
					// so a partial multi-byte sequence throws, is swallowed below, and another
					// byte is read.
					decoder = CharsetUtil.getPreferredCharset().newDecoder();
					ByteBuffer buf = ByteBuffer.wrap(owner.readBytes, 0, owner.lastByte);
					try {
						CharBuffer cbuf = decoder.decode(buf);
						if (cbuf.length() < 2) {
							continue;
						}
						owner.delimiter = cbuf.get(1);
						owner.readMode = 2;
						if (cbuf.get(0) == 'C') {
							owner.echoPending = true;
						}
						break;
					} catch (MalformedInputException innore) {
					} catch (UnmappableCharacterException innore) {
					} catch (CharacterCodingException innore) {
					}
				}
				if (owner.readMode >= 2) {
					// The reader is built once; the charset it uses is also bound to stdinStream
					// unless the run is local.
					if (owner.outputReader == null) {
						Charset charset = null;

						if (owner.echoPending) {
							charset = Preferences.getSaveEncoding();
						} else {
							charset = Preferences.getExportEncoding();
						}
						owner.outputReader = new InputStreamReader(owner.stderrStream, charset);
						if (!owner.localRun) {
							WindowManager.bindHistoryStream(owner.stdinStream, charset);
						}
					}
				}
				while (owner.readMode >= 2 && owner.outputReader.ready()) {
	  				int count = owner.outputReader.read(owner.outputBuffer, owner.bufferCount, owner.outputBuffer.length - owner.bufferCount);
	  				if (count <= 0) {
						break;
					}
	  				// A space delimiter turns filtering off. Otherwise chars are compacted in
	  				// place, with end never passing i. The delimiter is dropped and the next char
	  				// kept, except that 'D' is dropped along with a following char or CR LF. With
	  				// '|', "a||b" gives "a|b" and "a|D\r\nb" gives "ab".
	  				if (owner.delimiter != ' ') {
						int end = owner.bufferCount;
						for (int i = owner.bufferCount; i < owner.bufferCount + count; i++) {
							char c = owner.outputBuffer[i];
		  					if (owner.newlineState == 1) {
								if (c == '\r') {
									owner.newlineState = 2;
								} else {
									owner.newlineState = 0;
								}
							} else if (owner.newlineState == 2 && c == '\n') {
								owner.newlineState = 0;
							} else if (owner.pendingNewline) {
								if (c == 'D') {
									owner.newlineState = 1;
								} else {
									owner.outputBuffer[end++] = c;
								}
								owner.pendingNewline = false;
							} else if (c == owner.delimiter) {
								owner.pendingNewline = true;
							} else {
								owner.outputBuffer[end++] = c;
							}
						}
						count = end - owner.bufferCount;
					}
					owner.bufferCount += count;
					// While the process runs, only one read happens per tick.
					if (!done) {
						break;
					}
					// After exit, reading continues; a full buffer is flushed so the next read has
					// room.
					if (owner.bufferCount == owner.outputBuffer.length) {
						owner.printChars(owner.outputBuffer, owner.bufferCount, null, 0);
						owner.bufferCount = 0;
					}
				}
			}
			if (owner.stdoutStream != null) {
				len = owner.stdoutStream.available();
				if (len > 0) {
					AccessChecker.skipBytes(owner.stdoutStream, Math.min(len, 1000));
				}
			}
		} catch (IOException ignore) { }

		if (owner.bufferCount <= 0) {

		} else if (owner.bufferCount == owner.outputBuffer.length || done || owner.waitCount > 0) {
			owner.printChars(owner.outputBuffer, owner.bufferCount, null, 0);
			owner.bufferCount = 0;
		} else {
			boolean found = false;
			for (int i = 0; i < owner.bufferCount; i++) {
				if (owner.outputBuffer[i] == '\n') {
					owner.printChars(owner.outputBuffer, i + 1, null, 0);
					if (owner.bufferCount - i - 1 > 0) {
						System.arraycopy(owner.outputBuffer, i + 1, owner.outputBuffer, 0, owner.bufferCount - i - 1);
					}
					owner.bufferCount -= i + 1;
					found = true;
					break;
				}
			}
			if (!found) {
				owner.printChars(owner.outputBuffer, owner.bufferCount, null, 0);
				owner.bufferCount = 0;
			}
		}

		if (!done) {
			owner.runTimer.start();
		} else {
			// Clearing process makes any later tick return at the top.
			owner.process = null;
			if (owner.localRun || WindowManager.getInstance().getEditorPanel2() == null) {

				owner.cleanup(false, false);

			}
		}

	}
}
