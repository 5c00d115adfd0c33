/*
 * The body of the comment editor: a text area for the comment text under an editable content-type
 * combo box that offers "text" and "HTML".
 */
package xj.graph2d.app.prop;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import xj.graph2d.app.Style;

class CommentPanel extends JPanel {

    protected JTextArea body;
    protected JComboBox type;
    protected JTextField name;

    /**
     * Registers itself as the given field's commentPanel, which is how CommentField reaches the
     * panel that its dialog shows.
     */
    CommentPanel(CommentField f) {
        
        if (f != null)
            f.commentPanel = this;
    
        setLayout(new BorderLayout());

        body = new JTextArea();
        body.setFont(Style.font);
        body.setBorder(BorderFactory.createBevelBorder(1));
        
        type = new JComboBox();
        type.addItem("text");
        type.addItem("HTML");
        // Being editable, the combo can return any typed string as the type; CommentField escapes
        // everything except an exact "HTML".
        type.setEditable(true);
        type.setBackground(Color.white);
        type.setFont(Style.editorFont);

        JPanel pTypeName = new JPanel();
        pTypeName.setLayout(new FlowLayout(FlowLayout.LEFT));

        pTypeName.add(new JLabel("Content type"));
        pTypeName.add(type);

        add(pTypeName, BorderLayout.NORTH);

        add(body, BorderLayout.CENTER);
    }


    String getCommentType() {
        if (type != null) {
            return (String)type.getSelectedItem();
        }
        return null;
    }


    /**
     * A null type is ignored, so the combo keeps its previous selection.
     */
    void setCommentType(String t) {
        if (type != null && t != null) {
            type.setSelectedItem(t);
        }
    }

    
    String getCommentText() {
        if (body != null)
            return body.getText();
        return null;
    }


    void setCommentText(String t) {
        if (body != null)
            body.setText(t);
    }
}
