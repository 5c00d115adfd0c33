/*
 * Runs three small main methods and checks what they do. printed swaps System.out for a UTF-8
 * buffer around a Runnable and returns the text written. The HTMLPane test instead looks for a
 * showing frame whose content pane is the pane.
 */
package xj.graph2d.graph;

import static org.junit.Assert.assertTrue;

import java.awt.Frame;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import javax.swing.JFrame;

import org.junit.Test;

import xj.gui.HTMLPane;
import xj.xml.util.XSLTUtil;

/**
 * The small mains run.
 */
public class SmallMainsTest {

	static String printed(Runnable main) throws Exception {
		PrintStream old = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		// The second argument turns on autoflush, and the charset must match the one used to
		// decode the buffer on return.
		System.setOut(new PrintStream(buf, true, "UTF-8"));
		try {
			main.run();
		} finally {
			// Restoring in finally keeps a main that throws from leaving later tests writing into
			// this buffer.
			System.setOut(old);
		}
		return buf.toString("UTF-8");
	}

	@Test
	public void graphAlgorithmsPrintsComponentsSearchesAndOrder() throws Exception {
		String out = printed(new Runnable() {
			public void run() {
				GraphAlgorithms.main(new String[0]);
			}
		});
		assertTrue(out, out.contains("Connected components of g1"));
		assertTrue(out, out.contains("a b c d"));
		assertTrue(out, out.contains("visit: a"));
	}

	@Test
	public void xsltUtilPrintsItsFilterSamples() throws Exception {
		String out = printed(new Runnable() {
			public void run() {
				XSLTUtil.main(new String[0]);
			}
		});
		assertTrue(out, out.contains("XML text filtered: text &lt;&lt;&lt;example&gt;&gt;&gt;"));
		assertTrue(out, out.contains("<![CDATA[]]]]><![CDATA[>]]>"));
	}

	@Test
	public void htmlPaneMainShowsAFrameWithThePane() {
		HTMLPane.main(new String[0]);
		boolean shown = false;
		for (Frame f : Frame.getFrames()) {
			// The |= keeps the result true once any frame qualifies, and && reads the content pane
			// only of frames that are showing.
			shown |= f.isShowing() && ((JFrame) f).getContentPane() instanceof HTMLPane;
		}
		assertTrue(shown);
	}
}
