/*
 * Shows HTML in a read-only editor inside a scroll pane, loading pages from a classpath resource,
 * a URL string, a URL or raw text. The hyperlink listener built at construction follows clicked
 * links inside the same pane. Load failures never propagate: I/O errors are printed and resource
 * errors are dropped.
 */
package xj.gui;

import java.awt.BorderLayout;
import java.io.IOException;
import java.net.URL;

import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.HTMLFrameHyperlinkEvent;

public class HTMLPane extends JPanel{

  /**
   * Shared by the public loaders and the hyperlink listener, so link navigation replaces whatever
   * page was loaded last.
   */
  protected JEditorPane html;
  public HTMLPane(){
    super();
    setLayout(new BorderLayout());
    html = new JEditorPane();
    html.setEditable(false);
    html.addHyperlinkListener(createHyperLinkListener());
    JScrollPane sp = new JScrollPane(html);
    this.add(sp, BorderLayout.CENTER);
  }

  public void setResourceURL(String resource){
    if (resource == null) return;
    try {
      // A resource that is not found gives a null URL; setPage then fails and the catch below
      // drops it, leaving the current page shown.
      URL url = HTMLPane.class.getResource(resource);
      html.setPage(url);
    } catch (Exception e) {
    }
  }

  public void setURL(String url){
    if (url == null) return;
    try {
      html.setPage(url);
    } catch (IOException ioe) {
      System.out.println("IOException: " + ioe);
    }
  }
  public void setURL(URL url){
    if (url == null) return;
    try {
      html.setPage(url);
    } catch (IOException ioe) {
      System.out.println("IOException: " + ioe);
    }
  }

  /**
   * Jumps to a named anchor in the page already loaded; a null name is ignored.
   */
  public void scrollToReference(String ref){
    if (ref == null) return;
    html.scrollToReference(ref);
  }

  public void setText(String s){
    html.setText(s);
  }

  protected HyperlinkListener createHyperLinkListener() {
    return new HyperlinkListener() {
      public void hyperlinkUpdate(HyperlinkEvent e) {
        // Only clicks navigate; hover enter and exit events pass through unhandled.
        if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {

          // A link aimed at a frame inside a frameset is handed to the document so only that frame
          // reloads; any other link replaces the whole page.
          if (e instanceof HTMLFrameHyperlinkEvent) {
            ((HTMLDocument)html.getDocument()).processHTMLFrameHyperlinkEvent(
                (HTMLFrameHyperlinkEvent)e);
          } else {
            try {
              html.setPage(e.getURL());
            } catch (IOException ioe) {
              System.out.println("IOE: " + ioe);
            }
          }
        }
      }
    };
  }

  /**
   * Opens an empty 600x400 frame as a quick visual check of the pane.
   */
  public static void main(String[] args){
    HTMLPane htmlPane = new HTMLPane();
    JFrame frame = new JFrame();
    frame.setContentPane(htmlPane);
    frame.setSize(600,400);
    frame.setVisible(true);
  }

}
