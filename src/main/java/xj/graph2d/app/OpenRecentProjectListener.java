package xj.graph2d.app;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;

import javax.swing.JMenuItem;

import xj.graph2d.DocumentException;

class OpenRecentProjectListener extends DrawAction implements ActionListener {

    public OpenRecentProjectListener() {}

    /**
     * Reopens a recent project, as OpenRecentFileListener reopens a recent file. The menu item's
     * action command is the key into DrawApp.recentlyOpenedProjects, which gives the project
     * filename. Errors are reported as LoadProjectListener reports them.
     */
    public void actionPerformed(ActionEvent e) {
        if (e != null) {
            Object source = e.getSource();
            if (source instanceof JMenuItem) {
                JMenuItem menuItem = (JMenuItem)source;
                String filename = DrawApp.recentlyOpenedProjects.get(menuItem.getActionCommand());
                if (filename != null) {
                    try {
                        main.loadProject(filename);
                    }
                    catch (IOException ioe) {
                        main.reportOpenProjectError(filename, ioe.getMessage());
                    }
                    catch (ProjectException pe) {
                        main.reportOpenProjectError(filename, pe.getMessage());
                    }
                    catch (DocumentException de) {
                        main.reportOpenProjectError(filename, de.getMessage());
                    }
                }
            }
        }
    }
}
