/*
 * Writes the view's canvas to a one-page PDF sized to the content bound plus a margin on each
 * side. The canvas is painted into a PDF template through an AWT Graphics2D with a default font
 * mapper. The template is then placed on the page before the document is closed. The file stream
 * is closed on success and on failure.
 */
package xj.graph2d.encoder;

import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.DefaultFontMapper;
import com.lowagie.text.pdf.PdfContentByte;
import com.lowagie.text.pdf.PdfTemplate;
import com.lowagie.text.pdf.PdfWriter;

import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.io.FileOutputStream;
import java.io.IOException;

import xj.graph2d.AbstractEncoder;
import xj.graph2d.DrawCanvas;
import xj.graph2d.View;

public class ITextPDFEncoder extends AbstractEncoder {

	public ITextPDFEncoder() {

	}

	public ITextPDFEncoder(String type, String desc, String suffix, View view) {
		super(type, desc, suffix, view);
	}

	@Override
	public void encode(String fileName, Rectangle2D contentBound) throws IOException {

		if (view == null)
			return;

		DrawCanvas canvas = view.getCanvas();

		if (fileName == null || canvas == null || contentBound == null)
			return;

		int marginWidth = (int) view.getMarginWidth();
		int marginHeight = (int) view.getMarginHeight();
		// Casts truncate first: a bound 300.9 wide with a margin of 8 gives 300 + 16 = 316 units.
		int width = (int) contentBound.getWidth() + 2 * marginWidth;
		int height = (int) contentBound.getHeight() + 2 * marginHeight;

		FileOutputStream fout = null;
		try {
			Rectangle r = new Rectangle(width, height);
			Document doc = new Document(r);
			fout = new FileOutputStream(fileName);
			PdfWriter pWriter = PdfWriter.getInstance(doc, fout);
			doc.open();

			DefaultFontMapper mapper = new DefaultFontMapper();
			PdfContentByte cb = pWriter.getDirectContent();
			PdfTemplate tp = cb.createTemplate(width, height);
			Graphics2D g = tp.createGraphics(width, height, mapper);

			if (!this.transparent) {
				g.setColor(this.view.getBackgroundColor());
				g.fillRect(0, 0, width, height);
			}

			drawWaterMark(g, 0, 0, width, height);

			g.translate(-contentBound.getX() + marginWidth, -contentBound.getY() + marginHeight);
			this.view.paintCanvas(g, null, true);
			// The graphics are disposed before the template is added, so the drawing is complete
			// when it is placed on the page.
			g.dispose();

			// Placed at the origin because the template and the page share the same width and
			// height.
			cb.addTemplate(tp, 0, 0);
			doc.close();

		} catch (DocumentException de) {
			// Document errors are reported to standard error and passed to the caller as an
			// IOException. An IOException from opening the file still propagates to the caller.
			System.err.println(de.getMessage());
			throw new IOException(de.getMessage(), de);
		} finally {
			// Runs whether or not writing succeeded, so the stream is released after an error too.
			if (fout != null)
				fout.close();
		}

	}

}
