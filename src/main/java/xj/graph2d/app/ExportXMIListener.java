/*
 * Asks the user for a target file and writes the current graph document there as XMI. The chooser
 * is built on the first export and kept for later ones, starting in the application's default
 * directory and offering the XMI file filter. Each export preselects the current document's
 * normalized file name. It then forces the filter's extension onto the chosen path before handing
 * it to the document's XMI export.
 */
package xj.graph2d.app;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JFileChooser;

import xj.graph2d.GraphDocument;
import xj.graph2d.SimpleDrawDocument;
import xj.gui.ResourceManager;

/**
Export the document as XMI.
*/
class ExportXMIListener extends DrawAction implements ActionListener
{

    JFileChooser chooser = null;

    public ExportXMIListener()
    {
    }

    @Override
    public void init()
    {
    }


    @Override
    public void actionPerformed(ActionEvent e)
    {
        export();
    }

    public void export()
    {
        // The chooser is created once and reused, so the default directory is only applied on the
        // first export; later dialogs open where the user last browsed.
        if(this.chooser == null)
        {
            this.chooser = new JFileChooser();
            this.chooser.addChoosableFileFilter(GraphApp.xmiFileFilter);
            this.chooser.setCurrentDirectory(new File(this.main.getDefaultDir()));
        }

        SimpleDrawDocument doc1 = this.main.getDoc();
        // Only graph documents can be exported; for any other document the method returns before
        // showing a dialog.
        if(!(doc1 instanceof GraphDocument))
            return;
        GraphDocument doc = (GraphDocument) doc1;

        ResourceManager rm = Main.getResourceManager();

        // Rescanning lists files written since the dialog was last shown.
        this.chooser.rescanCurrentDirectory();
        this.chooser.setSelectedFile(new File( this.main.normalizeFilename( this.main.getCurrentFilename() ) ) );
        int returnVal = this.chooser.showDialog(null, rm.getResourceString("ExportXMI.text"));
        if(returnVal != JFileChooser.APPROVE_OPTION)
            return;

        File selectedFile = this.chooser.getSelectedFile();
        // A cancelled dialog, no selection or a chosen directory ends the export without writing
        // anything.
        if(selectedFile == null || selectedFile.isDirectory())
            return;

        String newfilename = this.chooser.getSelectedFile().getAbsolutePath();
        int filetype = DrawApp.XML_FILE_TYPE;
        String extension = GraphApp.xmiFileFilter.getExtension();

        String currentextension = null;
        int i = newfilename.lastIndexOf('.');
        // A dot counts as an extension only if it lies after the last path separator and is not
        // the final character, so a dot in a folder name such as "a.b/model" is ignored.
        if (i > newfilename.lastIndexOf(File.separator) && i < newfilename.length() - 1)
        {
            // this is an extension
            currentextension = newfilename.substring(i+1).toLowerCase();
        }

        // check the current extension
        if(extension != null)
        {
            if(currentextension != null)
            {
                // The lowercased extension is compared, so with an extension of "xmi" the name
                // "diagram.XMI" stays as it is, while "diagram.xml" becomes "diagram.xmi".
                if(!extension.equals(currentextension))
                {
                    newfilename = newfilename.substring(0,i) + "." + extension;
                }
            }
            else
            {
                newfilename = newfilename + "." + extension;
            }
        }

        doc.exportXMI(newfilename, true);
    }

}
