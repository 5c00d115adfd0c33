package xj.graph2d.app;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JLabel;
import javax.swing.JOptionPane;

class AboutListener extends DrawAction implements ActionListener {

    public void actionPerformed(ActionEvent event) {
        String author = DrawApp.sysprop.getProperty("AUTHOR");
        String copyright = DrawApp.sysprop.getProperty("COPYRIGHT");
        String copyyear = DrawApp.sysprop.getProperty("COPYYEAR");
        String date = DrawApp.sysprop.getProperty("DATE");
        String user = DrawApp.sysprop.getProperty("USER");
        String osName = DrawApp.sysprop.getProperty("OSNAME");
        String osArch = DrawApp.sysprop.getProperty("OSARCH");
        String osVersion = DrawApp.sysprop.getProperty("OSVERSION");
        String jdkVersion = DrawApp.sysprop.getProperty("JDKVERSION");

        // The title is the localized prefix and the application name, joined by one space.
        String title = Main.getResourceString("AboutDialog.title") + " " + DrawApp.appName;
        JLabel[] labels = new JLabel[6];

        labels[0] = new JLabel(DrawApp.appName + ", version " + DrawApp.version + " (" + DrawApp.releaseDate + ")");
        labels[1] = new JLabel(author);
        labels[2] = new JLabel(Main.getResourceString("Copyright.message") + " " + copyright + " " + copyyear);

        // Slot 3 holds a red evaluation notice only for evaluation copies; otherwise it stays
        // null, so the array keeps six entries.
        if (DrawApp.isEvaluationCopy()) {
            labels[3] = new JLabel(Main.getResourceString("Evaluation.message"));
            labels[3].setForeground(Color.red);
        } else {
            labels[3] = null;
        }

        // A property key with no value is concatenated as the literal text null.
        labels[4] = new JLabel("Build " + DrawApp.build + " [" + date + "]");
        labels[5] = new JLabel("Built on " + osName + "-" + osArch + " " + osVersion + " JDK " + jdkVersion);

        JOptionPane.showMessageDialog(main, labels, title, JOptionPane.INFORMATION_MESSAGE);
    }
}
