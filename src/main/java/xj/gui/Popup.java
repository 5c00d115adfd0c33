/*
 * Declares what a popup must offer: showing it for an owner component, hiding it, placing and
 * sizing it on screen, and managing its contents.
 */
package xj.gui;

import java.awt.Component;
import java.awt.Rectangle;

interface Popup {
    void showPopup(Component owner);
    boolean isShowing();
    void hidePopup();
    Rectangle getBoundsOnScreen();
    void setLocationOnScreen(int nx, int ny);
    void setSize(int width, int height);
    int getWidth();
    int getHeight();
    void addComponent(Component what, Object where);
    void removeComponent(Component what);
    void pack();
}
