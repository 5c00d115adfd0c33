/*
 * Keeps executed commands on an undo stack and undone ones on a redo stack; adding a command
 * clears the redo stack, and undo or redo moves a command between them. A save marker holds the
 * undo-stack depth so isChanged can compare it later. Before adding or undoing, an insignificant
 * command on top is dropped. Each change notifies one optional ChangeListener.
 */
package xj.graph2d;

import java.util.Stack;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
* The UndoManager provides an unlimited undo/redo implementation.
* It makes use of the Command design pattern.
*/
public class UndoManager
{
    protected Stack undoStack = new Stack(); // 可撤消的命令序列。
    protected Stack redoStack = new Stack(); // 可重做的命令序列。
    protected int savePos = 0; // 存盘用字段，记录undoStack的顶端位置。

    protected ChangeListener listener;
    protected ChangeEvent event;

    protected static final boolean debug = false;

    /**
	 * Add a new command, optionally executing it first.
	 * @param cmd - the Command.
	 * @param execnow - execute command immediately.
	*/
    public void addCommand( Command cmd, boolean execnow )
    {
        checkStack();

        if( cmd != null ) {
            // With execnow false the command is only recorded, so a later undo calls undo on a
            // command this manager never executed.
            if( execnow ) cmd.execute();
            // A saved state that was undone past can no longer be reached once a new command is added.
            if( undoStack.size() < savePos ) savePos = -1;
            undoStack.push( cmd );
            redoStack.clear();
            postChangeEvent();
        }
    }

    /**
	 * 仅仅是试图加一个命令，暂不执行。
	 */
    public void addCommand( Command cmd )
    {
        addCommand( cmd, false );
    }

    /**
	 * 作为用户发命令，先执行，然后加入undo列表
	 */
    public void executeCommand( Command cmd )
    {
        addCommand( cmd, true );
    }

    /**
	 * 当nodo==true时不进入redo栈，起到实际“撤消”作业的作用。
	 */
    public void undoCommand( boolean nodo )
    {
        checkStack();

        if( !undoStack.empty() ) {
            Object obj = undoStack.peek(); // 先不弹出，如果不是命令则保留在栈中。
            if( obj instanceof Command ) {
                undoStack.pop();
                Command command = (Command)obj;
                command.undo();
                // With nodo true the undone command is discarded rather than kept for redo, which
                // is how revokeLastCommand drops it.
                if( !nodo ) redoStack.push( command );
                postChangeEvent();
            }
        }
    }

    public void undoCommand()
    {
        undoCommand( false );
    }

    public void redoCommand()
    {
        if( !redoStack.empty() ) {
            Object obj = redoStack.peek();
            if( obj instanceof Command ) {
                redoStack.pop();
                Command command = (Command)obj;
                command.execute();
                undoStack.push( command );
                postChangeEvent();
            }
        }
    }

    /**
	 * 放弃一个刚刚发的命令，即撤消它且不进入重做栈。
	 */
    public void revokeLastCommand()
    {
        undoCommand( true );
    }

    public boolean hasUndoCommand()
    {
        return !( undoStack.isEmpty() );
    }

    public boolean hasRedoCommand()
    {
        return !( redoStack.isEmpty() );
    }

    public void save()
    {
        // Example: three commands then save gives savePos 3; one undo makes the size 2 so
        // isChanged is true, and a redo restores 3 and false.
        savePos = undoStack.size();
    }

    public boolean isChanged()
    {
        // A savePos of -1 never equals a stack size, so the state stays changed until the next
        // save or reset.
        return ( savePos != undoStack.size() );
    }

    public void setChangeListener( ChangeListener listener )
    {
        this.listener = listener;
    }

    public void reset()
    {
        undoStack.clear();
        redoStack.clear();
        savePos = 0;
    }

    public void postChangeEvent()
    {
        if( listener != null ) {
            // The event is created once and reused for every later notification.
            if( event == null ) event = new ChangeEvent( this );
            listener.stateChanged( event );
        }
    }

    protected void checkStack()
    {
        if( !undoStack.empty() ) {
            Object obj = undoStack.peek(); // 先不弹出，如果不是命令则保留在栈中。
            // Only the top entry is checked and at most one is removed per call, so an
            // insignificant command is discarded instead of being undone or built on.
            if( obj instanceof Command && !( (Command)obj ).isSignificant() )
                undoStack.pop();                // 清除此无效命令。
        }
    }

    public void dump()
    {
        System.out.println( "== Begin UndoManager state:" );
        System.out.println( "-- undoStack" );
        // Index 0 is the bottom of each stack, so the most recent command prints last.
        for( int i = 0; i < undoStack.size(); i++ ) System.out.println( "  [" + i + "] " + undoStack.get( i ) );
        System.out.println( "-- redoStack" );
        for( int i = 0; i < redoStack.size(); i++ ) System.out.println( "  [" + i + "] " + redoStack.get( i ) );
        System.out.println( "== End UndoManager state:" );
    }
}
