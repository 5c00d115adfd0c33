/*
 * Edits a note's text. The text field's editor is placed in the centre of a BorderLayout panel
 * with a resource label above it, and that panel becomes the pane's only row before the filler.
 */
package xj.graph2d.app.prop;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;

import javax.swing.JLabel;
import javax.swing.JPanel;

import xj.graph2d.app.DrawApp;
import xj.graph2d.app.Main;

/**
 * Property/model pane for UML Note shape.
 *
 */
public class UMLNotesModelPane extends PropertiesPane {
    protected ModelPropertiesPane.TextField notesText = new ModelPropertiesPane.TextField("text");

    public UMLNotesModelPane(DrawApp app) {
        super(app);

        JPanel panel = new JPanel();
        panel.setLayout(new BorderLayout());
        panel.add(notesText.getEditor(), BorderLayout.CENTER);
        JLabel lb = new JLabel(Main.getResourceString("Notes.text"));
        panel.add(lb, BorderLayout.NORTH);

        // The panel, not the bare editor, is the row's component, and notesText is passed with it
        // as the row's field; no separate label is given.
        addRow(null, panel, notesText, GridBagConstraints.WEST);
        addFiller();
    }
}
