package xj.graph2d.command;

import xj.graph2d.SimpleDrawDocument;
import xj.graph2d.SimpleDrawView;
import xj.graph2d.TextShape;

/**
 * Command for editing text objects
 *
 */
public class TextEditCommand extends DeltaCommand {

// Member variables ----------------------------------------------------

    /**
     * The text being edited.
     */
    protected TextShape text;

    /**
     * The saved starting text.
     */
    protected String start = null;

    /**
     * The saved ending text.
     * This is null until the command is set, when it takes the
     * current state of the text.
     */
    protected String end = null;

// Member methods ------------------------------------------------------

    /**
     * Creates a command to edit a text's string.
     *
     * @param view the view he command was invoked on
     * @param document the document he command was invoked on
     * @param text the text being editted
     */
    public TextEditCommand(SimpleDrawView view, SimpleDrawDocument document,
                                TextShape text) {
        super(view, document, text);
        this.text = text;
        // A null text leaves start null, which isSignificant treats as "no text".
        if (text != null)
            start = text.getString();
    }

    /**
      * sets the text string to the new state
      *
      */
    @Override
    protected void forward() {
        // end holds the string captured by setCommand.
        text.setString(end);
    }

    /**
      * sets the text string to the old state
      *
      */
    @Override
    protected void backward() {
        // The edited string is captured into end before it is overwritten by start, so a later
        // forward() can redo it.
        if (!isCommandSet)
            setCommand();
        text.setString(start);
    }

    /**
     * Returns true if the shape was significantly altered and should be
     * added to the Undo queue; false if the shape was left basically unchanged.
     *
     * @return true if the undo should be saved
     */
    @Override
    public boolean isSignificant() {
        if (!isCommandSet)
            setCommand();
        // With no starting string, the edit counts only if there is an ending string.
        if (start == null)
            return (end != null);

        return (!start.equals(end));
    }

    /**
     * Sets the initial and final state variables, so the command will work
     * when called outside of the instance that defined it.
     *
     */
    public void setCommand() {
        if (!isCommandSet) {
            // A preset end is kept. Otherwise end takes the text's string at the first call, and
            // later calls change nothing.
            if (end == null)
                end = text.getString();
            isCommandSet = true;
        }
     }

    /**
     * Returns a human-readable description of a command.
     *
     * @return the human-readable strings (excluding framework info)
     * describing what the this command does
     */
    @Override
    public String toString() {
        String s = "";
        String s1 = text.getName() + " " + "\"" + text.getString() + "\"";
        String s2 = s1 + " " + "start=" + start + " " + "end=" + end;
        return getClass().getName() + ": " + s2;
    }
}
