/*
 * A card-layout panel that holds one drawing view per stencil. Previous and next buttons flip
 * between the cards, and all views share one toolkit. Stencils are loaded from or created as .sml
 * files under the user's home, the app directory and "stencils", and registered by name in
 * main.stencils, which hasStencil and getStencilName consult. Loading and creation borrow
 * main.initDocView to build a fresh document and view, then put main.doc and main.view back.
 * activateView finds the visible card, activates it, records it as current and writes a
 * "[n/total]" count into the titled panel. Editing opens the file in a main tab, tracked in
 * openedStencils until closeStencilEditing.
 */
package xj.graph2d.app;

import java.awt.CardLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import org.jdesktop.swingx.JXTitledPanel;

import xj.graph2d.Document;
import xj.graph2d.DocumentException;
import xj.graph2d.DrawToolkit;
import xj.graph2d.GraphDocument;
import xj.graph2d.SimpleDrawDocument;
import xj.graph2d.SimpleDrawView;
import xj.graph2d.View;
import xj.graph2d.tools.StencilTool;

public class StencilPanel extends JPanel implements DecoratedComponent
{
    public static final float MINIMUM_WIDTH = 400f;
    public static final float MINIMUM_HEIGHT = 400f;

    /**
     * Its doc, view and stencils fields are read and written directly by this panel.
     */
    protected DrawApp main; // point back to top

    protected JButton prevButton, nextButton;
    protected CardLayout cardLayout;

    /**
     * Set by activateView, loadStencil and initStencil. editCurrentStencil and
     * deleteCurrentStencil act on whichever stencil these name.
     */
    protected View curStencil = null;
    protected String curStencilName = null;

    /**
     * Shared by every stencil view added here, so tool handling is the same across all cards.
     */
    protected DrawToolkit toolkit;

    // set of names for Stencils that are loaded in the editor
    protected Set<String> openedStencils = new HashSet<String>();

    public StencilPanel( DrawApp main )
    {
	this.main = main;
	cardLayout = new CardLayout();
	setLayout( cardLayout );

	// The toolkit gets a single StencilTool bound to this panel.
	toolkit = new DrawToolkit( 1 );
 	toolkit.addTool( new StencilTool( main, this ) );
    }


    public void addStencil( String name, View view )
    {
	// Null name or view is ignored. The view becomes a card keyed by name, but adding a card does
	// not show it, so activateView may still pick the previously visible card; callers use
	// cardLayout.show afterwards.
	if ( view != null && name != null ){

	    // Set DrawToolkit, so that the tools are under a centralized control
	    view.setDrawToolkit( toolkit );

	    add( view, name );
	    activateView();
	}
    }

    // Decorating Component Interface.
    public JComponent makeTitleDeco()
    {
	Icon prevIcon = main.getIcon( "jdePrevIcon" );
	Icon nextIcon = main.getIcon( "jdeNextIcon" );
	prevButton = new JButton( prevIcon );
	nextButton = new JButton( nextIcon );

	ActionListener lsn = new ActionListener(){
		public void actionPerformed( ActionEvent ev )
		{
		    Object src = ev.getSource();
		    if ( src == prevButton ){
			// CardLayout wraps around at either end. activateView then syncs the current stencil
			// and the title with the newly shown card.
			cardLayout.previous( StencilPanel.this );
			activateView();
		    } else if ( src == nextButton ){
			cardLayout.next( StencilPanel.this );
			activateView();
		    }
		}
	    };

	prevButton.addActionListener( lsn );
	nextButton.addActionListener( lsn );

	JPanel deco = new JPanel();
	deco.setLayout( new BoxLayout( deco, BoxLayout.X_AXIS ) );
	deco.add( prevButton );
	deco.add( nextButton );

	return deco;
    }

    public String getCurrentStencilName()
    {
	return curStencilName;
    }


    //
    // INTERNAL STUFF
    //


    public void activateView()
    {
	Component visibleComp = null;
	int totalComp = getComponentCount();
	int visiblePos = 0;

	// Stops at the first visible View. For the third of five cards visiblePos is 2, so the title
	// suffix is " [3/5]".
	for ( visiblePos = 0; visiblePos < totalComp; visiblePos++ ){
	    visibleComp = getComponent( visiblePos );

	    if ( visibleComp.isVisible() ){
		if ( visibleComp instanceof View ){
		    View view = (View)visibleComp;
		    view.setDrawToolkit( toolkit );
		    view.activateView();

		    curStencil = view;
		    // The name comes from a reverse lookup in main.stencils, so a view not registered
		    // there yields a null name.
		    curStencilName = getStencilName( view );
		    break;
		}
	    }

	}


	// Based on activation, set Stencil Panel Title.
	JXTitledPanel titledPanel = main.getTitledPanel( "Stencils" );
	if ( titledPanel != null ){
	    String countTitle = " [" + (visiblePos + 1) + "/" + totalComp + "]";
	    titledPanel.setTitle( Main.getResourceString( "Stencils.Panel.title" ) + countTitle );
	}
    }


    void loadStencil( String stencilName )
    {
	if ( stencilName != null ){
	    String stfile;
	    String homeDir = System.getProperty( "user.home" );
	    String appDir = main.getAppDir();
	    // The file path is "<home>/<appDir>/stencils/<name>.sml", built with the platform
	    // separator.
	    String stencilDir = homeDir + File.separator + appDir + File.separator + "stencils";
	    stfile = stencilDir + File.separator + stencilName + "." + "sml";

	    // initDocView replaces main.view and main.doc, so both are saved here and restored in
	    // finally, whether or not loading succeeds.
	    SimpleDrawView savedView = main.view;
	    SimpleDrawDocument savedDoc = main.doc;

	    try {
		// The previous view is looked up before the map entry is replaced, so its card can be
		// removed. If openFile throws, the map still holds the old view.
		View oldView = main.stencils.get( stencilName );

		main.initDocView();
		SimpleDrawView stencilView = main.view;

		main.doc.openFile( stfile, DrawApp.XML_STENCIL_FILE_TYPE );

		DrawApp.fitCanvas( stencilView, MINIMUM_WIDTH, MINIMUM_HEIGHT );
		// Replaces any earlier view stored under the same name.
		main.stencils.put( stencilName, stencilView );
		    
		// Disable ruler and margin of Stencil Canvas
		stencilView.setStencilMode( true );
		stencilView.setShowRuler( false );
		stencilView.setShowMargin( false );
		
		// Set scale factor for stencils
		stencilView.setScaleFactor( 0.5f );

		// Remove old view and add new view
		if ( oldView != null ){
		    remove( oldView );
		}
		addStencil( stencilName, stencilView );

		cardLayout.show( this, stencilName );
		stencilView.activateView();

		curStencil = stencilView;
		curStencilName = stencilName;

		// Recomputes the title count and the current stencil from the card now shown.
		activateView();

	    } catch ( IOException ioex ){
		ioex.printStackTrace();
		JOptionPane.showMessageDialog( this, stfile + ": " + ioex.getMessage(), Main.getResourceString( "Stencils.Panel.title" ), JOptionPane.ERROR_MESSAGE );
	    } catch ( DocumentException dex ){
		dex.printStackTrace();
		JOptionPane.showMessageDialog( this, stfile + ": " + dex.getMessage(), Main.getResourceString( "Stencils.Panel.title" ), JOptionPane.ERROR_MESSAGE );
	    } finally {
		main.doc = savedDoc;
		main.view = savedView;
	    }
	}
    }


    boolean hasStencil( String name )
    {
	return main.stencils.keySet().contains( name );
    }

    /**
     * Linear scan comparing by identity; returns the first name mapped to this exact view, or
     * null.
     */
    String getStencilName( View v )
    {
	if ( v != null ){
	    Iterator itr = main.stencils.entrySet().iterator();
	    while( itr.hasNext() ){
		Map.Entry entry = (Map.Entry)itr.next();
		if ( entry.getValue() == v ){
		    return (String)entry.getKey();
		}
	    }
	}
	return null;
    }


    public void editCurrentStencil()
    {
	// An already opened stencil only brings its tab forward, so no second editor is opened for the
	// same name.
	if ( openedStencils.contains( curStencilName ) ){

	    // File already opened
	    main.showViewTab( curStencilName );

	} else {
	    String stfile;	    
	    String homeDir = System.getProperty( "user.home" );
	    String appDir = main.getAppDir();
	    String stencilDir = homeDir + File.separator + appDir + File.separator + "stencils";
	    stfile = stencilDir + File.separator + curStencilName + "." + "sml";

	    try {
		// add new tab for stencil editing
		main.loadFile( stfile, curStencilName, DrawApp.XML_STENCIL_FILE_TYPE );
		// Recorded only after loadFile returns normally, so a failed load can be retried.
		openedStencils.add( curStencilName );
	    } catch ( IOException ioex ){
		ioex.printStackTrace();
		JOptionPane.showMessageDialog( this, stfile + ": " + ioex.getMessage(), Main.getResourceString( "Stencils.Panel.title" ), JOptionPane.ERROR_MESSAGE );
	    } catch ( DocumentException dex ){
		dex.printStackTrace();
		JOptionPane.showMessageDialog( this, stfile + ": " + dex.getMessage(), Main.getResourceString( "Stencils.Panel.title" ), JOptionPane.ERROR_MESSAGE );
	    }
	}
    }

    public void deleteCurrentStencil()
    {
	// At least one card is always kept. The current card and its map entry are removed, then
	// activateView picks whichever card is now visible; openedStencils is left unchanged.
	if ( getComponentCount() > 1 ){

	    remove( curStencil );
	    main.stencils.remove( curStencilName );

	    activateView();
	}
    }

    public void closeStencilEditing( String stname )
    {
	if ( stname != null ){
	    // Lets the next editCurrentStencil call open a fresh tab for this name.
	    openedStencils.remove( stname );
	}
    }


    // Create new stencil document.
    public void initStencil()
    {
	// Always creates the class-diagram stencil under this fixed name, replacing any view already
	// registered under it.
	final String stencilName = "ClassDiagramStencil";
	String homeDir = System.getProperty( "user.home" );
	String appDir = main.getAppDir();
	String stencilDir = homeDir + File.separator + appDir + File.separator + "stencils";
	String stfile = stencilDir + File.separator + stencilName + "." + "sml";

	SimpleDrawView savedView = main.view;
	SimpleDrawDocument savedDoc = main.doc;

	main.initDocView();
	SimpleDrawView stencilView = main.view;
	SimpleDrawDocument stDoc = main.doc;
	
	stDoc.setFilename( stfile );
	stDoc.setName( stencilName );
	stDoc.setNamespace( main.getNamespaceURI(), main.getNamespacePrefix() );
	stDoc.setDocumentType( Document.DocumentType.UML_Class_Diagram );
	stDoc.setFiletype( DrawApp.XML_STENCIL_FILE_TYPE );

	// Only graph documents get a model initialised before saving.
	if ( stDoc instanceof GraphDocument ){
	    ((GraphDocument)stDoc).initModel();
	}
	
	try {
	    // Save template file
	    main.saveFile( stDoc, false );
	    
	} catch ( IOException iox ){
	    iox.printStackTrace();
	} catch ( DocumentException dox ){
	    dox.printStackTrace();
	}

	// Same view settings as in loadStencil: stencil mode, no ruler or margin, and half scale.
	stencilView.setStencilMode( true );
	stencilView.setShowRuler( false );
	stencilView.setShowMargin( false );
	// Set scale factor for stencils
	stencilView.setScaleFactor( 0.5f );

	DrawApp.fitCanvas( stencilView, MINIMUM_WIDTH, MINIMUM_HEIGHT );
	main.stencils.put( stencilName, stencilView );
	addStencil( stencilName, stencilView );

	cardLayout.show( this, stencilName );
	stencilView.activateView();

	curStencil = stencilView;
	curStencilName = stencilName;

	activateView();

	// Restores the main document and view swapped out by initDocView above.
	main.doc = savedDoc;
	main.view = savedView;
	
    }
}
