/*
 * Batik image encoder whose full constructor fixes the image type to TIFF, so encode transcodes to
 * TIFF.
 */
package xj.graph2d.encoder;

import xj.graph2d.View;

public class BatikTIFFEncoder extends BatikImageEncoder {


	// ////////////////// constructors //////////////////////////////////////////////////////
	
	public BatikTIFFEncoder() {
		super();
	}

	public BatikTIFFEncoder(String type, String desc, String suffix, View view) {
		super(type, desc, suffix, TIFF, view);
	}
	
	
}
