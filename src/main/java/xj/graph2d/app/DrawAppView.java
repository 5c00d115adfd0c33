/*
 * Shows a drawing document in the application frame and forwards pointer locations and messages
 * from the view to the DrawApp, which displays them. Each display method does nothing when main is
 * null.
 */
package xj.graph2d.app;

import xj.graph2d.SimpleDrawDocument;
import xj.graph2d.SimpleDrawView;

/**
 * <p>Title: DrawAppView</p>
 * <p>Description: The view to show the document as a drawing.</p>
 */

public class DrawAppView extends SimpleDrawView {
    protected DrawApp main;

    /**
     * The constructor.
     */
    public DrawAppView(DrawApp app, SimpleDrawDocument doc) {
        // The app's draw attributes and both arrow attributes are handed to the superclass, so the
        // view starts from the app's current settings.
        super(doc, app.drawattr, app.headArrowAttr, app.tailArrowAttr);
        this.main = app;
        // Show the margin of the paper.
        scrollcanvas.setShowMargin(true);
    }

    public SimpleDrawDocument getAestheticDrawDocument() {
        return sdoc;
    }

    public void displayLocation(float x, float y) {
        if (main != null) {
            // Converts by the document unit: inches divide by 72 and centimeters by 28, so x = 144
            // shows as 2.0 in inches and about 5.14 in centimeters.
            switch (sdoc.getUnit()) {
                case SimpleDrawDocument.UNIT_INCH:
                    main.displayLocation(x / 72, y / 72);
                    break;
                case SimpleDrawDocument.UNIT_CM:
                    main.displayLocation(x / 28.0F,
                                         y / 28.0F);
                    break;
                default:
                    // Other units truncate to int and use the integer overload, so 10.7 shows as
                    // 10.
                    main.displayLocation((int) x, (int) y);
            }
        }
    }

    public void displayLocation(int x, int y) {
        if (main != null) {
            main.displayLocation(x, y);
        }
    }

    public void displayMessage(String str) {
        if (main != null) {
            main.displayMessage(str);
        }
    }

    public void displayHelpMessage(String str) {
        if (main != null) {
            main.displayHelpMessage(str);
        }
    }

    /**
     * Adds no extra interactive components.
     */
    protected void initView() {}

    public DrawApp getMain(){return main;}
}
