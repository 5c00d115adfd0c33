/*
 * Holds the drawing tools' icons as interface constants. Each is loaded by ResourceLoader from a
 * name under the "graph/" directory when the interface is initialised. Interface fields are
 * implicitly public, static and final, so every class using these names shares the same icon
 * instances. Loading happens once, the first time a field is read.
 */
package xj.graph2d.app;

import javax.swing.ImageIcon;

import xj.gui.ResourceLoader;

/**
 *  Icons of drawing tools.
 *
 */
public interface ToolIcons
{
    // default directory for resource
    String iconDir = "graph/";

    /**
     * Names are passed without an extension; ResourceLoader decides how a name maps to a resource.
     */
    ImageIcon pointIcon  = ResourceLoader.loadIconResource( iconDir + "point" );
    ImageIcon groupIcon  = ResourceLoader.loadIconResource( iconDir + "group" );
    ImageIcon lineIcon  = ResourceLoader.loadIconResource( iconDir + "line" );

    ImageIcon arcIcon  = ResourceLoader.loadIconResource( iconDir + "arc" );

    ImageIcon curveIcon  = ResourceLoader.loadIconResource( iconDir + "curve" );
    /**
     * Filled and outline variants come in pairs, the filled one using the "-fill" suffix, as with
     * "rect" and "rect-fill".
     */
    ImageIcon filledRectIcon  = ResourceLoader.loadIconResource( iconDir + "rect-fill" );
    ImageIcon rectIcon  = ResourceLoader.loadIconResource( iconDir + "rect" );
    ImageIcon filledRoundRectIcon  = ResourceLoader.loadIconResource( iconDir + "rrect-fill" );
    ImageIcon roundRectIcon  = ResourceLoader.loadIconResource( iconDir + "rrect" );
    ImageIcon ovalIcon  = ResourceLoader.loadIconResource( iconDir + "oval" );
    ImageIcon filledOvalIcon  = ResourceLoader.loadIconResource( iconDir + "oval-fill" );
    ImageIcon circleIcon  = ResourceLoader.loadIconResource( iconDir + "circle" );
    ImageIcon polygonIcon  = ResourceLoader.loadIconResource( iconDir + "polygon" );
    ImageIcon polylineIcon  = ResourceLoader.loadIconResource( iconDir + "polyline" );
    ImageIcon scribbleIcon  = ResourceLoader.loadIconResource( iconDir + "scribble" );
    ImageIcon textIcon  = ResourceLoader.loadIconResource( iconDir + "text" );

    ImageIcon polycurveIcon  = ResourceLoader.loadIconResource( iconDir + "polycurve" );
    ImageIcon orthlineIcon  = ResourceLoader.loadIconResource( iconDir + "orthline" );

    // Abstract Operations
    ImageIcon deleteIcon  = ResourceLoader.loadIconResource( iconDir + "delete" );

    ImageIcon moveIcon  = ResourceLoader.loadIconResource( iconDir + "move" );



    /**
     * The remaining icons are not shape tools: they cover the new and snap commands and
     * application images.
     */
    ImageIcon newIcon  = ResourceLoader.loadIconResource( iconDir + "new" );
    ImageIcon snapIcon  = ResourceLoader.loadIconResource( iconDir + "snap" );
    ImageIcon draw24Icon  = ResourceLoader.loadIconResource( iconDir + "draw24" );
    ImageIcon drawLogoIcon  = ResourceLoader.loadIconResource( iconDir + "drawLogo" );
    ImageIcon drawSplashIcon  = ResourceLoader.loadIconResource( iconDir + "drawSplash20" );


}
