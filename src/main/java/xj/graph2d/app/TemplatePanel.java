/*
 * A combo box of display names sits above a card-layout area that holds each tool panel in a
 * vertically scrolling pane keyed by that name. Selecting a name, by the user or through
 * selectTemplate, makes TemplateListener show the matching card. It then records the tool panel
 * looked up in the panels map as current.
 */
package xj.graph2d.app;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class TemplatePanel extends JPanel
{
    protected JComboBox choice;
    protected JScrollPane scroll;
    protected JPanel centerPanel;

    protected ToolPanel currentToolPanel;
    /**
     * The display name keys both the card and this map. A duplicate name replaces the map entry,
     * while the combo box gains a second item.
     */
    protected Map<String, ToolPanel> panels = new HashMap<String, ToolPanel>();


    public TemplatePanel()
    {
	setLayout( new BorderLayout() );

	JPanel pp = new JPanel();
	choice = new JComboBox();
	choice.addItemListener( new TemplateListener() );
	pp.add( choice );
	add( pp, BorderLayout.NORTH );


	centerPanel = new JPanel();
	centerPanel.setLayout( new CardLayout() );

	add( centerPanel, BorderLayout.CENTER );
    }


    public void addTemplate( ToolPanel newToolPanel )
    {
	if ( newToolPanel != null ){
	    String displayName = newToolPanel.getDisplayName();
	    choice.addItem( displayName );

	    // The vertical scrollbar is always shown and the horizontal one never, so wide panels are
	    // clipped rather than scrolled sideways.
	    JScrollPane jsp = new JScrollPane( newToolPanel, JScrollPane.VERTICAL_SCROLLBAR_ALWAYS, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER );
	    centerPanel.add( jsp, displayName );

	    panels.put( displayName, newToolPanel );

	    // Each newly added panel becomes current, overwriting the previous one.
	    currentToolPanel = newToolPanel;
	}
    }


    public void selectTemplate( String category )
    {
	if ( category != null ){
	    choice.setSelectedItem( category );
	    // The map lookup sets the current panel directly; an unknown name gives null.
	    currentToolPanel = panels.get( category );
	}
    }



    public JComboBox getChoiceComboBox(){ return choice; }
    public JPanel getPanel(){
	return centerPanel;
    }


    public ToolPanel getCurrentToolPanel(){ return currentToolPanel; }

    //
    // INTERNAL STUFF
    //

    // Listeners inner class
    class TemplateListener implements ItemListener
    {
	public void itemStateChanged( ItemEvent ev )
	{
	    // Deselection events are ignored, so only the newly selected item switches the card.
	    if ( ev.getStateChange() == ItemEvent.SELECTED ){
		Object obj = ev.getItem();

		if ( obj instanceof String ){
		    String category = (String)obj;
		    CardLayout cl = (CardLayout)(centerPanel.getLayout());
		    cl.show( centerPanel, category );

		    currentToolPanel = (ToolPanel)(panels.get( category ));
		}
	    }
	}
    }
}
