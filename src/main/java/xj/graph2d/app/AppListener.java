/*
 * Class whose startApp and exitApp bodies are empty, so calling either does nothing.
 */
package xj.graph2d.app;

public class AppListener {

    public void startApp() {}

    public void exitApp() {}
}
