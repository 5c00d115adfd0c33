/*
 * Calls MessageEncoder.main with one argument and captures what it prints to standard output. The
 * test checks that equal input gives an equal digest, different input gives a different one, and
 * the printed text decodes from Base64 to 16 bytes.
 */
package xj.graph2d.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Base64;

import org.junit.Test;

/**
 * MessageEncoder TEXT prints the digest of TEXT.
 */
public class MessageEncoderTest {

	static String printedDigest(String text) throws Exception {
		// System.out is global, so it is restored in finally even if main throws.
		PrintStream old = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buf, true, "UTF-8"));
		try {
			MessageEncoder.main(new String[] { text });
		} finally {
			System.setOut(old);
		}
		// trim removes the line end that the println in main adds.
		return buf.toString("UTF-8").trim();
	}

	@Test
	public void mainPrintsTheSameDigestForTheSameTextOnly() throws Exception {
		String a = printedDigest("hello");
		assertEquals(a, printedDigest("hello"));
		assertNotEquals(a, printedDigest("hello!"));
		// an MD5 digest: 16 bytes in Base64
		assertEquals(16, Base64.getDecoder().decode(a).length);
	}
}
