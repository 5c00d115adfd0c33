package xj.util.misc;

import java.io.IOException;
import java.util.Base64;

/**
 * Decodes Base64 text back to bytes; line breaks in the text are skipped.
 */
public class BASE64Decoder {

	public byte[] decodeBuffer(String text) throws IOException {
		try {
			return Base64.getMimeDecoder().decode(text);
		} catch (IllegalArgumentException e) {
			throw new IOException(e.getMessage());
		}
	}
}
