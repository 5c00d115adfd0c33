package xj.graph2d;

/**
 * <pre>xj.graph2d.Command</pre>
 *
 * <p>
 * Interface for undoable/redoable commands.
 * A command operates on a set of graphical objects and can undo
 * itself as well as redo itself.
 * </p>
 */
public interface Command {

   /**
    * Execute or redo command.
    */
   public void execute();

   /**
    * Undo command.
    */
   public void undo();

   /**
    * Return true if command is significant.
    * @return true if command is significant, false otherwise
    */
   public boolean isSignificant();

   /**
    * Add an Auxiliary Action to the command.
    * @param auxAction Action to add to command.
    */
   public void addAuxAction(AuxAction auxAction);

   /**
    * <pre>xj.graph2d.Command.AuxAction</pre>
    * <p>
    * An Auxiliary Action is an "extra" operation attached to a command
    * that can be run forward and backward.
    * </p>
    */
   public interface AuxAction {

      /**
       * Execute auxiliary action.
       */
      public void forward();

      /**
       * Undo auxiliary action.
       */
      public void backward();

      /**
       * Return true if auxiliary action operates after the associated
       * command.
       * @return True if auxiliary action operates after the command.
       */
      public boolean isAlwaysAfter();

   } // interface AuxAction
}
