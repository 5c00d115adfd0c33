/*
 * Opens an HTML help window from help menu items, building it on the first request and reusing it
 * afterward. The menu item's action command and the window's three buttons all go through
 * doCommand, which picks one of three bundled pages (start guide, topics, index) and the matching
 * title. The window is held in helpFrame, which the button listener reads, so buttons only act
 * once it exists.
 */
package xj.graph2d.app;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JMenuItem;

import xj.gui.HTMLFrame;

/**
* ActionListener for the help menu items
*/
class HelpListener extends DrawAction implements ActionListener {

     /**
      * Created lazily on the first menu action and kept for the rest of the run; null until then.
      */
     protected HTMLFrame helpFrame;
     /**
      * Classpath paths of the three pages; doCommand maps "Help" to start, "HelpTopics" to toc and
      * "HelpIndex" to index.
      */
     protected String start = "/resources/graph2d/app/help/Guide.html";
     protected String toc   = "/resources/graph2d/app/help/HelpToc.html";
     protected String index = "/resources/graph2d/app/help/TopicIndex.html";

     /**
     * receives the action event for the help menu items and shows the help frame
     */
     public void actionPerformed(ActionEvent evt) {
          Object source;
          String command;
          if(null!=evt) {
               // if source is JMenuItem, show helpFrame
               source = evt.getSource();
               // Events from any other source are ignored, so only menu items open the window.
               if(source instanceof JMenuItem) {
                    command = ((JMenuItem)source).getActionCommand();
                    if(null==helpFrame) {
                         // helpFrame is not yet constructed, so create it
                         // create anonymous listener for the buttons
                         ActionListener buttonListener = new ActionListener() {
                              // Shared by all three buttons; each passes its own action command,
                              // so pressing Help Index calls doCommand("HelpIndex").
                              public void actionPerformed(ActionEvent evt) {
                                   Object source = evt.getSource();                    
                                   if(source instanceof JButton && null!=helpFrame) {
                                        String command = ((JButton)source).getActionCommand();
                                        doCommand(command);
                                   }
                              }
                         };                    
                         // create buttons
                         JButton topButton = new JButton("Top");
                         topButton.setActionCommand("Help");
                         topButton.addActionListener(buttonListener);

                         JButton tocButton = new JButton("Help Topics");
                         tocButton.setActionCommand("HelpTopics");
                         tocButton.addActionListener(buttonListener);

                         JButton indexButton = new JButton("Help Index");
                         indexButton.setActionCommand("HelpIndex");
                         indexButton.addActionListener(buttonListener);

                         helpFrame = new HTMLFrame(Main.getResourceString("HelpDialog.title"), new JButton[]{topButton, tocButton, indexButton});
                         helpFrame.setHTMLFont(Style.font);
                         helpFrame.setIconImage(DrawApp.drawFrameIcon);
                         // Loads the start page first so the window has content even if the menu
                         // command matches none of the three names.
                         helpFrame.setResourceURL(start);
                    }
                    // Applied on every open, so a size the user set is reset to 800 by 600 each
                    // time.
                    helpFrame.setSize(800, 600);
                    // issue command
                    doCommand(command);
                    helpFrame.setVisible(true);
               }
          }
     }

     /**
      * Commands match the action commands of the three buttons; a null or unknown command changes
      * nothing. "Help" goes back to the start page, at its top.
      */
     protected void doCommand(String command) {
          if(null!=command) {
               if("Help".equals(command)) {
                    helpFrame.setTitle(Main.getResourceString("HelpDialog.title"));
                    helpFrame.setResourceURL(start);
                    helpFrame.scrollToReference("top");
               }
               else if("HelpTopics".equals(command)) {
                    helpFrame.setTitle(Main.getResourceString("HelpTopicsDialog.title"));
                    helpFrame.setResourceURL(toc);
               }
               else if("HelpIndex".equals(command)) {
                    helpFrame.setTitle(Main.getResourceString("HelpIndexDialog.title"));
                    helpFrame.setResourceURL(index);
               }
          }
     }

}
