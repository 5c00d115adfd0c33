/*
 * Batik image encoder whose full constructor fixes the image type to PNG, so encode transcodes to
 * PNG.
 */
package xj.graph2d.encoder;

import xj.graph2d.View;

public class BatikPNGEncoder extends BatikImageEncoder {

	// ////////////////// constructors //////////////////////////////////////////////////////
	
	public BatikPNGEncoder() {
		super();
	}

	public BatikPNGEncoder(String type, String desc, String suffix, View view) {
		super(type, desc, suffix, PNG, view);
	}
	
}
