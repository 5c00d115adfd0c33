/*
 * Presents one or more option panels in a dialog titled "Options", with an optional large heading
 * above them. A single panel fills the centre directly; several are placed in tabs named by each
 * panel's getName. Each panel gets a reference back to this dialog and the shared change listener,
 * so its own buttons can notify and hide it. setOptions refreshes the panels, and showOptionDialog
 * sizes, centres and shows the dialog.
 */
package xj.gui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Toolkit;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeListener;

public class OptionDialog extends JDialog{

    protected ChangeListener listener;
    protected OptionPanel[] options;
    protected static Font titleFont =
	new Font("SansSerif", Font.BOLD, 24);

    public OptionDialog(JFrame parentFrame, ChangeListener listener,
			OptionPanel[] options){
	this(parentFrame, null, listener, options);
    }

    public OptionDialog(JFrame parentFrame, String mainTitle,
			ChangeListener listener, OptionPanel[] options){
	// The window title is fixed; mainTitle only controls the heading label.
	super(parentFrame, "Options");
	this.listener = listener;
	this.options = options;
	getContentPane().setLayout(new BorderLayout());
	if (mainTitle != null){
	    JLabel l = new JLabel(mainTitle);
	    l.setBackground(Color.white);
	    l.setFont(titleFont);
	    getContentPane().add(l, BorderLayout.NORTH);
	}
	if (options != null && options.length > 0){
	    // Null entries are skipped in both branches, so an array holding only nulls leaves the
	    // centre empty.
	    if (options.length == 1){
		if (options[0] != null){
		    getContentPane().add(options[0], BorderLayout.CENTER);
		    options[0].setDialog(this);
		    options[0].setListener(listener);
		}
	    } else {
		JTabbedPane tabbedPane = new JTabbedPane();
		getContentPane().add(tabbedPane, BorderLayout.CENTER);
		for (int i=0;i<options.length;i++){
		    if (options[i] != null){
			tabbedPane.addTab(options[i].getName(), options[i]);
			options[i].setDialog(this);
			options[i].setListener(listener);
		    }
		}
	    }
	}
    }

    /**
     * The base panel's setOption does nothing, so this only has an effect for panels that override
     * it.
     */
    public void setOptions(){
	if (options != null){
	    for (int i=0;i<options.length;i++){
		if (options[i] != null){
		    options[i].setOption();
		}
	    }
	}
    }

    public void showOptionDialog(){
	pack();
	Dimension sd = Toolkit.getDefaultToolkit().getScreenSize();
	Dimension md = getSize();
	// Centres on the screen, e.g. a 1920x1080 screen and a 400x300 dialog give a location of (760,
	// 390).
	setLocation((sd.width/2)-(md.width/2),
		    (sd.height/2)-(md.height/2));
	setVisible(true);
    }

}
