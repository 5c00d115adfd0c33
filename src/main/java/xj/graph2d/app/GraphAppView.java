/*
 * Displays a GraphDocument for a DrawApp, built with the app's drawing and arrow attributes and
 * with canvas margins shown. Location, message and help-text calls are forwarded to the app
 * whenever main is non-null. Float locations are first converted into the document's unit.
 */
package xj.graph2d.app;

import xj.graph2d.GraphDocument;
import xj.graph2d.GraphView;

/**
 * Graph2d specific SimpleDrawView.
 *
 */
public class GraphAppView extends GraphView {

    protected GraphDocument gdoc;
    protected DrawApp main;

    /**
     * main must be non-null here, because its attributes are read in the super call before the
     * null checks the other methods make.
     */
    public GraphAppView(DrawApp main, GraphDocument doc) {
        super(doc, main.drawattr, main.headArrowAttr, main.tailArrowAttr);
        this.gdoc = doc;
        this.main = main;
        scrollcanvas.setShowMargin(true);
    }

    /**
     * initialize View.
     */
    protected void initView() {
    }

    /**
     * Display location(x,y) in doc unit.
     */
    public void displayLocation(float x, float y) {
        if (main != null) {
            // The unit decides the divisor. With UNIT_INCH, x = 144 shows 2.0; with UNIT_CM, x =
            // 56 shows 2.0. Any other unit truncates both values to int.
            switch (sdoc.getUnit()) {
                case GraphDocument.UNIT_INCH:
                    main.displayLocation(((float) x) / 72.0f, ((float) y)
                            / 72.0f);
                    break;
                case GraphDocument.UNIT_CM:
                    main.displayLocation(((float) x) / 28.0f, ((float) y)
                            / 28.0f);
                    break;
                default:
                    main.displayLocation((int) x, (int) y);
                    break;
            }
        }
    }

    /**
     * Display location(x,y).
     */
    public void displayLocation(int x, int y) {
        if (main != null) {
            main.displayLocation(x, y);
        }
    }

    /**
     * display message.
     */
    public void displayMessage(String m) {
        if (main != null) {
            main.displayMessage(m);
        }
    }

    /**
     * display help message.
     */
    public void displayHelpMessage(String m) {
        if (main != null) {
            main.displayHelpMessage(m);
        }
    }

    public DrawApp getMain() {
        return main;
    }
}
