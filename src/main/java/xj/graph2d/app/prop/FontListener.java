package xj.graph2d.app.prop;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import xj.graph2d.DrawAttr;
import xj.graph2d.DrawCanvas;
import xj.graph2d.DrawShape;
import xj.graph2d.FontAttr;
import xj.graph2d.SimpleDrawDocument;
import xj.graph2d.SimpleDrawView;
import xj.graph2d.TextShape;
import xj.graph2d.app.DrawApp;
import xj.graph2d.app.Resources;
import xj.graph2d.command.SetAttrCommand;
import xj.graph2d.dialog.DialogPanel;
import xj.graph2d.dialog.TitledDialogPanel;

/**
  A listener to display and select font information

**/
public class FontListener extends AttrListener implements ActionListener {

/**
  The dialog box (popup object)
**/
protected TitledDialogPanel fontDialog = null;

/**
  The font attribute panel
**/
protected FontSelectionPanel fontPanel = null;

/**
  The font icon
**/
protected FontIcon icon= null;


/**
  The font family
**/
protected String font;

/**
  The font style
**/
protected int style;

/**
  The font size
**/
protected int size;


/**
  Constructor
**/
public FontListener() {
 }




/**
  Initialization.  Setup the object with a font icon
**/
public void init(FontIcon i) {
 icon = i;
 }


/**
  Initialization. Setup the icon from the system icon list
**/
protected void init() {

 // use the icon for a font
 Icon i = DrawApp.getIcon("fontIcon");
 // A registered icon that is not a FontIcon leaves the current icon unchanged, possibly null, and
 // applyOption then skips updating it.
 if (i instanceof FontIcon) {
  icon = (FontIcon)i;
  }
 }


/**
  Set the attribute variables
**/
public void setAttr(FontAttr attr) {

 // A null attribute keeps the previous font, style and size.
 if (attr != null) {
  font = attr.getFontName();
  style = attr.getFontStyle();
  size = attr.getFontSize();
  }
 }


/**
  Respond to the action event
**/
public void actionPerformed(ActionEvent e) {

 // get document/view attributes
 if (updateSystemAttr) {
  // The attribute is refreshed from the current view before each dialog, so applyOption writes to
  // the active view's attributes.
  SimpleDrawView view = main.getView();
  if (view != null) {
   attr = view.getDrawAttr();
   }
  }

 // update dialog
 if (fontDialog == null) {

  // get title texts
  String header = Resources.getResourceString("FontDialog.title");
  String title = Resources.getResourceString("FontDialog.header");
  String [] note = {
   Resources.getResourceString("FontDialog.text1"),
   Resources.getResourceString("FontDialog.text2")
  };

  // display title note in dialog box, if there is no titled panel
  String panelNote = null;
  // The note goes inside the panel only when no title pane is shown, so it never appears twice.
  if (!showTitlePane && showTitleMessage) {
   panelNote = note[0];
   }

  // create font dialog and titled panel
  FontSelectionPanel [] fontPanels = {
   fontPanel = new FontSelectionPanel(null, panelNote)
  };
  fontDialog = new TitledDialogPanel(main, 2, null, fontPanels);
  fontDialog.setTitle(header);

  // show title panel if flagged
  if (showTitlePane) {
   fontDialog.setTitlePaneText(title, note, null);
   }
  }

 // set options and show the dialog
 fontDialog.setOptions();
 fontDialog.showOptionDialog();

 // unselect the source button, if available
 Object button = null;
 // The source toggle is deselected so it does not stay pressed after the dialog closes.
 if (source instanceof AbstractButton) {
  button = (AbstractButton) source;
  ((AbstractButton) button).repaint();
  ((AbstractButton) button).setSelected(false);
  }
 }




/**
  Font selection panel
**/
class FontSelectionPanel extends DialogPanel {

 /**
   Menu components
 **/
 JComboBox fontMenu = new JComboBox();
 JComboBox styleMenu = new JComboBox();
 JComboBox sizeMenu = new JComboBox();

 /**
   Lists of font families, styles and sizes
 **/
 String [] fontList;
 String [] styleList;
 int [] styleValues;
 String [] sizeList;

 /**
   The sample
 **/
 FontIcon sample;
 JLabel sampleLabel;

 /**
   Constructor for the font selection panel
 **/
 public FontSelectionPanel(String anchor, String note) {

  // create the dialog panel
  super(anchor, note, true);
  setPreferredSize(new Dimension(370, 250));

  sample = new FontIcon(250, 80, "ABCxyz");
  sampleLabel = new JLabel(sample);

  // get font names
  if (main.isUseStandardFontsOnly()) {
   // A fixed family list is offered instead of every installed family.
   fontList = new String [] {
    "Dialog",
    "DialogInput",
    "Lucida Bright",
    "Lucida Sans",
    "Lucida Sans Typewriter",
    "Monospaced",
    "SansSerif",
    "Serif"
   };
  }
  else {
   GraphicsEnvironment ge =
    GraphicsEnvironment.getLocalGraphicsEnvironment();
   fontList = ge.getAvailableFontFamilyNames();
  }

  // font styles
  styleList = new String [] {
   Resources.getResourceString("Plain.text"),
   Resources.getResourceString("Bold.text"),
   Resources.getResourceString("Italic.text"),
   Resources.getResourceString("BoldItalic.text")
  };
  // The index matches styleList, and resetOptions maps back by the same order. BOLD + ITALIC is 1
  // + 2 = 3, the same as BOLD | ITALIC.
  styleValues = new int [] {
   Font.PLAIN,
   Font.BOLD,
   Font.ITALIC,
   Font.BOLD + Font.ITALIC
  };

  // font sizes
  sizeList = new String [] {
   "6",
   "8",
   "10",
   "12",
   "14",
   "16",
   "18",
   "20",
   "24",
   "28",
   "32",
   "36",
   "40",
   "48",
   "56",
   "64"
  };

  // populate font menus
  for (int i = 0; i < fontList.length; i++) {
   fontMenu.addItem(fontList[i]);
  }
  // If "Dialog" is not in the list, a non-editable combo keeps its current selection.
  fontMenu.setSelectedItem("Dialog");
  for (int i = 0; i < styleList.length; i++) {
   styleMenu.addItem(styleList[i]);
  }
  styleMenu.setSelectedIndex(0);
  for (int i = 0; i < sizeList.length; i++) {
   sizeMenu.addItem(sizeList[i]);
  }
  sizeMenu.setSelectedItem("12");
  // The size menu is editable, so any typed text must pass the 1 to 120 check when read. For
  // example, "200" or "abc" both become 12.
  sizeMenu.setEditable(true);

  // set defaults
  sample.setFontName("SansSerif");
  sample.setFontStyle(Font.PLAIN);
  sample.setFontSize(12);

  // arrange panel
  addRow(new JLabel(Resources.getResourceString("FontFamily.text")),
   fontMenu);
  addRow(new JLabel(Resources.getResourceString("FontStyle.text")),
   styleMenu);
  addRow(new JLabel(Resources.getResourceString("FontSize.text")),
   sizeMenu);

  sampleLabel.setBorder(BorderFactory.createLoweredBevelBorder());
  JPanel sampleGroup = new JPanel();
  sampleGroup.setLayout(new BorderLayout());
  JLabel pt = new JLabel(Resources.getResourceString("FontPreview.text"));
  pt.setHorizontalAlignment(JLabel.CENTER);
  sampleGroup.add(pt, BorderLayout.NORTH);
  sampleGroup.add(sampleLabel, BorderLayout.CENTER);
  addRow(sampleGroup);

  // listen to the menus
  ItemListener fontListen = new ItemListener() {
   public void itemStateChanged(ItemEvent e) {
    // Each change also fires a DESELECTED event for the old item. Only SELECTED events are
    // handled, so each change updates once.
    if (e.getStateChange() == ItemEvent.SELECTED) {
     // font, style and size here are the enclosing listener's fields, so menu changes update its
     // state directly.
     Object source = e.getSource();
     if (source == fontMenu) {
      font = (String)fontMenu.getSelectedItem();
     }
     else if (source == styleMenu) {
      // Plain is the fallback when nothing is selected (index -1).
      style = Font.PLAIN;
      int ind = styleMenu.getSelectedIndex();
      if (ind >= 0 && ind < styleValues.length) {
       style = styleValues[ind];
      }
     }
     else if (source == sizeMenu) {
      // 12 is set before parsing because the empty catch leaves size untouched on bad text.
      size = 12;
      try {
       size = Integer.parseInt((String)sizeMenu.getSelectedItem());
       if (size < 1 || size > 120) {
        size = 12;
       }
      }
      catch (NumberFormatException nfe) {}
     }

     // update sample
     repaintSample();
    }
   }
  };

  fontMenu.addItemListener(fontListen);
  styleMenu.addItemListener(fontListen);
  sizeMenu.addItemListener(fontListen);
 }

 /**
  Repaint the sample
 **/
 protected void repaintSample() {
  sample.setFontName(font);
  sample.setFontStyle(style);
  sample.setFontSize(size);
  sampleLabel.repaint();
 }

 /**
   Get the font attributes from the menus
 **/
 protected void getValues() {

  // get size
  size = 12;
  try {
   size = Integer.parseInt((String)sizeMenu.getSelectedItem());
   if (size < 1 || size > 120) {
    size = 12;
   }
  }
  catch (NumberFormatException nfe) {}

  // get font and style
  font = (String)fontMenu.getSelectedItem();
  style = Font.PLAIN;
  int ind = styleMenu.getSelectedIndex();
  if (ind >= 0 && ind < styleValues.length) {
   style = styleValues[ind];
  }
 }

 /**
  Set the options
 **/
 public void setOption() {

  // update system attributes
  if (updateSystemAttr) {
   DrawAttr attr = main.getView().getDrawAttr();
   if (attr != null) {
    FontAttr fontAttr = attr.getFontAttr();
    if (fontAttr != null) {
     font = fontAttr.getFontName();
     style = fontAttr.getFontStyle();
     size = fontAttr.getFontSize();
    }
   }
  }

  // put attribute
  resetOptions();
 }

 /**
  Reset the options
 **/
 public void resetOptions() {
  fontMenu.setSelectedItem(font);
  sizeMenu.setSelectedItem(Integer.toString(size));
  // A style outside the four known values shows as Plain.
  int ind = 0;
  if (style == Font.PLAIN) {
   ind = 0;
  }
  else if (style == Font.BOLD) {
   ind = 1;
  }
  else if (style == Font.ITALIC) {
   ind = 2;
  }
  else if (style == (Font.BOLD + Font.ITALIC)) {
   ind = 3;
  }
  // Changing the selection fires the item listener, which updates the fields and the sample.
  styleMenu.setSelectedIndex(ind);
 }

 /**
  Apply the option
 **/
 public void applyOption() {

  // get font attributes
  getValues();

  // set icon
  if (icon != null) {
   icon.setFontName(font);
   icon.setFontStyle(style);
  }

  // set system attributes
  if (updateSystemAttr && attr != null) {
   attr.setFont(font, style, size);
  }

  // selected object
  SimpleDrawDocument doc = main.getDoc();
  SimpleDrawView view = main.getView();
  if (doc != null) {
   DrawShape shape = doc.getSelectedShape();

   if (shape instanceof TextShape) {
    DrawAttr shapeAttr = shape.getDrawAttr();
    if (shapeAttr != null) {

     // add to command list
     doc.addCommand(new SetAttrCommand(view, doc, shape));

     // repaint area...remove from view
     DrawCanvas canvas = view.getCanvas();
     // The shape is detached and its old bounds repainted before the font changes, so the area of
     // the old text is cleared.
     DrawShape parent = shape.getParent();
     if (parent == null) {
      doc.remove(shape);
     }
     else {
      parent.removeShape(shape);
     }
     canvas.repaintRect(shape.getBounds(), true, true);

     // reset attributes and put back in view
     shapeAttr.setFont(font, style, size);
     // A top-level shape goes back into the document, and a nested one goes back into its parent.
     if (parent == null) {
      doc.add(shape, true);
     }
     else {
      parent.addShape(shape);
     }

     // set bounds
     shape.calculateBounds();

     canvas.repaintShape(shape);
    }
   }
  }
 }
}

/**
  Status
**/
protected boolean showTitlePane = false;
protected boolean showTitleMessage = true;

/**
  The current or selected attribute
**/
protected DrawAttr attr = null;


/**
  Constructors
**/
public FontListener(boolean titleStatus, boolean titleMessageStatus) {
 showTitlePane = titleStatus;
 showTitleMessage = titleMessageStatus;
}

}//end FontListener
