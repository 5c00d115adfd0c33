package xj.graph2d;

import java.io.IOException;

import javax.swing.filechooser.FileFilter;

/**
 * Exports the drawing of a view to a file of one format.
 * ConfigHelper registers the encoders and ExportFileListener runs them.
 */
public interface Encoder
{
	/** Name of the encoder, the action command of its export menu item. */
	public String getName();

	/** Default file extension, without the dot. */
	public String getFileExtension();

	/** File filter for the export file chooser. */
	public FileFilter getFileFilter();

	/** Writes the drawing of the current view to the named file. */
	public void encode(String filename) throws IOException;

	/** Sets whether the evaluation water mark is drawn. */
	public void setWaterMark(boolean isWaterMark);

	/** Sets the view whose drawing is exported. */
	public void setView(View view);
}
