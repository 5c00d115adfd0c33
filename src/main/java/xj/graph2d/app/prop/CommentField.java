/*
 * A property row that edits the comment of a model element. The row's editor is a button that
 * refreshes the dialog from the model and then opens a modal CommentDialog. The dialog and the
 * field share one CommentPanel. The dialog's Ok calls updateModelValue, which writes the panel
 * back and refreshes the button tooltip with the comment text.
 */
package xj.graph2d.app.prop;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Icon;
import javax.swing.JButton;

import xj.graph2d.app.Main;
import xj.model.uml.BasicModelElement;
import xj.model.uml.Comment;
import xj.model.uml.NamedElement;

public class CommentField extends ModelPropertyField {

    protected CommentDialog commentDialog;
    protected CommentPanel commentPanel;


    /**
     * Leaves both the dialog and the panel null.
     */
    public CommentField() {
    }


    public CommentField(Frame owner) {

        super("comment", Main.getResourceString("Comments.text"));
        
        JButton button = makeEditButton(Main.getResourceString("Comments.edit.text"));
        button.setToolTipText(Main.getResourceString("Comments.edit.tip"));
        
        // Building the dialog also constructs the CommentPanel, which assigns itself to
        // commentPanel here.
        commentDialog = new CommentDialog(owner, Main.getResourceString("Comments.dialog.title"), this);

        button.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // The panel is loaded from the model before the modal dialog opens, because
                // showDialog does not return until the dialog is closed.
                updateEditorValue();
                commentDialog.showDialog();
            }
        });
        
        setEditor(button);
    }


    public void setDialogSize(int width, int height) {
        if (commentDialog != null)
            commentDialog.setSize(width, height);
    }


    /**
     * Builds an HTML tooltip with the comment. Non-HTML text is escaped with & replaced first, so
     * the entities added afterwards are not escaped twice. For example, "a<b\nc" becomes
     * "a&lt;b<br>c". HTML comments are inserted as they are. An element with no comment gets an
     * empty body under the heading.
     */
    protected void updateTips() {
        if (editor != null) {

            String body = null;

            if (model instanceof BasicModelElement) {

                BasicModelElement me = (BasicModelElement)model;

                Comment comment = me.getComment();
                
                if (comment != null) {
                    body = comment.getText();
                    if (body != null && !"HTML".equals(comment.getType())) 
                        body = body.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replaceAll("\n", "<br>");
                }                
            }

            String tip = "<html><body bgcolor='white'><b>Comment</b><br>" + (body == null ? "" : body) + "</body></html>";

            editor.setToolTipText(tip);
        }
    }


    public void updateEditorValue() {

        if (model instanceof BasicModelElement) {

            BasicModelElement me = (BasicModelElement)model;

            Comment cmt = me.getComment();

            if (cmt != null) {

                // With no comment, both values are cleared; the panel ignores a null type, so the
                // previously selected type stays.
                commentPanel.setCommentType(cmt.getType());
                commentPanel.setCommentText(cmt.getText());

            } else {
                commentPanel.setCommentType(null);
                commentPanel.setCommentText(null);
            }
        }

        if (commentDialog != null && model != null) {

            String name = null;
            Icon icon = null;

            if (model instanceof NamedElement) {
                NamedElement me = (NamedElement)model;
                name = me.getName();
            }

            // Empty or missing names show as "<unnamed>" in the heading.
            if (name == null || name.length() == 0)
                name = "<unnamed>";
            
            String type = "[" + model.getElementName() + "]";

            commentDialog.setTopTitle("Comments of", name, type);
        }        
    }


    /**
     * Stores the trimmed text with the selected type. Null, empty or whitespace-only text instead
     * removes the element's comments one at a time until getComment returns null. The tooltip is
     * rebuilt in both cases. Models that are not BasicModelElement are left unchanged.
     */
    public void updateModelValue() {
        
        if (model instanceof BasicModelElement) {

            BasicModelElement me = (BasicModelElement)model;

            String cmt = commentPanel.getCommentText();

            boolean clear = true;

            if (cmt != null) {
                cmt = cmt.trim();
                if (cmt.length() > 0) {
                    clear = false;
                    me.setComment(commentPanel.getCommentType(), cmt);
                }
            }

            if (clear) {
                Comment c = me.getComment();
                while (c != null) {
                    me.removeComment(c);
                    c = me.getComment();
                }
            }

            updateTips();
        }
    }
}
