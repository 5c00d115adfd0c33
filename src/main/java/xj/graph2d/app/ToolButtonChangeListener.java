/*
 * Listens for change events and, for a toggle-button source, only casts it to JToggleButton; no
 * state is read or changed.
 */
package xj.graph2d.app;

import javax.swing.JToggleButton;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class ToolButtonChangeListener extends DrawAction implements ChangeListener
{
    public void  stateChanged( ChangeEvent ev )
    {
	if ( ev != null ){

	    Object obj = ev.getSource();

	    if ( obj instanceof JToggleButton ){
		JToggleButton button = (JToggleButton)obj;
	    }

	}

    }
}
