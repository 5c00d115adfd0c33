/*
 * Checks the undo history by running logging commands through UndoManager, then comparing the log
 * of executes and undos, the undo and redo availability, the change events and the changed mark
 * against expected values. JUnit builds a new instance for each test, so log and undo start empty
 * every time.
 */
package xj.graph2d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/**
 * The rules of the undo history behind Edit / Undo and Redo and the modified mark.
 */
public class UndoManagerTest {

	final List<String> log = new ArrayList<String>();
	final UndoManager undo = new UndoManager();

	/** A command that logs what is done with it. */
	class Step implements Command {
		final String name;
		final boolean significant;

		Step(String name, boolean significant) {
			this.name = name;
			this.significant = significant;
		}

		public void execute() {
			log.add("do " + name);
		}

		public void undo() {
			log.add("undo " + name);
		}

		public boolean isSignificant() {
			return significant;
		}

		public void addAuxAction(AuxAction auxAction) {
		}
	}

	@Test
	public void undoAndRedoWalkTheHistoryAndANewCommandEndsTheRedo() {
		final List<Object> events = new ArrayList<Object>();
		// Each of the five calls that follow (two executes, two undos, one redo) is expected to
		// fire one event whose source is the manager.
		undo.setChangeListener(e -> events.add(e.getSource()));
		undo.executeCommand(new Step("a", true));
		undo.executeCommand(new Step("b", true));
		undo.undoCommand();
		undo.undoCommand();
		undo.redoCommand();
		assertEquals(List.of("do a", "do b", "undo b", "undo a", "do a"), log);
		assertTrue(undo.hasRedoCommand());
		assertEquals(5, events.size());
		assertTrue(events.get(0) == undo);

		undo.executeCommand(new Step("c", true));
		assertFalse(undo.hasRedoCommand());
		// The new command c cleared the redo history, so this redo runs nothing and "do c" stays
		// the last log entry.
		undo.redoCommand();
		assertEquals("do c", log.get(log.size() - 1));
	}

	@Test
	public void aCommandThatChangedNothingIsNoUndoStep() {
		undo.executeCommand(new Step("a", true));
		undo.executeCommand(new Step("click", false));
		// The insignificant click still ran, but undo passes over it and undoes a.
		undo.undoCommand();
		assertEquals(List.of("do a", "do click", "undo a"), log);

		undo.redoCommand();
		undo.executeCommand(new Step("click", false));
		undo.executeCommand(new Step("b", true));
		// The history is now a, click, click, b; the two undos reach b and then a, skipping the
		// clicks, which leaves nothing to undo.
		undo.undoCommand();
		undo.undoCommand();
		assertEquals("undo b", log.get(log.size() - 2));
		assertEquals("undo a", log.get(log.size() - 1));
		assertFalse(undo.hasUndoCommand());
	}

	@Test
	public void revokedCommandIsGoneAndChangedFollowsTheSavePoint() {
		undo.executeCommand(new Step("a", true));
		undo.save();
		assertFalse(undo.isChanged());
		undo.executeCommand(new Step("b", true));
		assertTrue(undo.isChanged());
		undo.undoCommand();
		// Undoing b returns to the save point taken after a, so the document counts as unchanged;
		// undoing a as well moves before that point.
		assertFalse(undo.isChanged());
		undo.undoCommand();
		assertTrue(undo.isChanged());

		undo.redoCommand();
		undo.executeCommand(new Step("tried", true));
		// Revoke undoes the last command and drops it without making it redoable, which brings the
		// history back to the save point.
		undo.revokeLastCommand();
		assertEquals("undo tried", log.get(log.size() - 1));
		assertFalse(undo.hasRedoCommand());
		assertFalse(undo.isChanged());

		undo.reset();
		assertFalse(undo.hasUndoCommand());
		assertFalse(undo.isChanged());
	}

	@Test
	public void aNewCommandAfterAnUndoPastTheSavePointIsAChange() {
		undo.executeCommand(new Step("a", true));
		undo.save();
		undo.undoCommand();
		// b replaces a at the same depth, yet it differs from the saved state, so it is a change.
		undo.executeCommand(new Step("b", true));
		assertTrue(undo.isChanged());
	}
}
