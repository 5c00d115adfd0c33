/*
 * Shows a license dialog from a menu action, building the TitledDialogPanel and its single
 * LicensePanel on first use and reusing them afterward. The panel reads the current license from
 * the LicenseManager singleton into labels, and applyOption checks a key typed into its text area,
 * refreshing the labels on success or marking the info text red and showing an error box on
 * failure. dialogClosed calls notify on the dialog object for any thread waiting on it.
 */
package xj.graph2d.app;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;

import xj.graph2d.dialog.DialogPanel;
import xj.graph2d.dialog.TitledDialogPanel;
import xj.gui.ResourceManager;

/**
* ActionListener for the license menu items
*/
public class LicenseListener extends DrawAction implements ActionListener {

     /**
      * Both built together on the first actionPerformed and kept; licensePanel is the only panel
      * inside licenseDialog.
      */
     protected TitledDialogPanel licenseDialog = null;
     protected LicensePanel licensePanel = null;

     /**
     * shows the license dialog, creating it on first use
     */
     public void actionPerformed(ActionEvent evt) {
          String t;
          // Only the first call reads the title, header and two text lines from resources; later
          // calls reuse the panel as built.
          if(licenseDialog==null) {
               ResourceManager rm = Main.getResourceManager();
               t = rm.getResourceString("License.dialog.title");
               String tp = rm.getResourceString("License.dialog.header");
               String[] text = new String[] {
                    rm.getResourceString("License.dialog.text1"),
                    rm.getResourceString("License.dialog.text2")
               };
               DialogPanel[] dp = new DialogPanel[] {
                    licensePanel = new LicensePanel(null)
               };
               Icon ticon = DrawApp.getIcon("KeyWizIcon");
               licenseDialog = new TitledDialogPanel(main, 2, null, dp);
               licenseDialog.setTitle(t);
               licenseDialog.setTitlePaneText(tp, text, ticon);
          }
          // Run on every open, before the dialog is shown.
          licenseDialog.setOptions();
          licenseDialog.showOptionDialog();
     }

     /**
      * shows the license dialog and waits until it is closed.
      */
     void updateLicense() {
          // actionPerformed does not read its event, so null is accepted. The dialog is modal,
          // so this returns once it is closed.
          actionPerformed(null);
     }
     //
     // inner class
     //

     class LicensePanel extends DialogPanel {
          JLabel licenseType;
          JLabel licenseMode;
          JLabel licenseDOR;
          JLabel licenseDOE;
          JLabel infoLabel;
          JTextArea licenseField;

          /**
           * The text t goes to DialogPanel; the rows are label and value pairs, and setOption
           * fills the values from the current license before the panel is first shown.
           */
          public LicensePanel(String t) {
               super(t);
               ResourceManager rm = Main.getResourceManager();
               JLabel typeLabel = new JLabel(rm.getResourceString("LicenseType.text")+" ");
               licenseType = new JLabel();
               JLabel modeLabel = new JLabel(rm.getResourceString("LicenseMode.text")+" ");
               licenseMode = new JLabel();
               JLabel regDtLabel = new JLabel(rm.getResourceString("LicenseRegistration.text")+" ");
               licenseDOR = new JLabel();
               JLabel expDtLabel = new JLabel(rm.getResourceString("LicenseExpiration.text")+" ");
               licenseDOE = new JLabel();
               JLabel updateLabel = new JLabel(rm.getResourceString("LicenseUpdate.text")+" ");
               updateLabel.setVerticalAlignment(SwingConstants.TOP);
               licenseField = new JTextArea(8, 40);
               licenseField.setBorder(BorderFactory.createEtchedBorder());
               infoLabel = new JLabel();

               addRow(typeLabel, licenseType);
               addRow(modeLabel, licenseMode);
               addRow(regDtLabel, licenseDOR);
               addRow(expDtLabel, licenseDOE);
               addRow(updateLabel, new JScrollPane(licenseField));
               addRow(new JLabel(), infoLabel);
               setPreferredSize(new Dimension(400, 300));

               setOption();
          }

          /**
          * Sets the components from the current license.
          */
          public void setOption() {
               LicenseManager lm = LicenseManager.getInstance();
               ResourceManager rm = Main.getResourceManager();
               licenseType.setText(lm.getLicenseType().toString());
               licenseMode.setText(lm.getLicenseMode().toString());
               // A registration date of 0 or less counts as none and leaves the label empty.
               long dt = lm.getDateOfRegistration();
               if(dt>0) {
                    licenseDOR.setText((new Date(dt)).toString());
               }
               else {
                    licenseDOR.setText("");
               }
               dt = lm.getDateOfExpiration();
               // Shows the resource text for "never" when the mode is Unlimited or the stored
               // expiry is Long.MAX_VALUE; otherwise the millisecond value is formatted with
               // Date.toString.
               if(lm.getLicenseMode()==LicenseManager.LicenseMode.Unlimited || dt ==Long.MAX_VALUE) {
                    licenseDOE.setText(rm.getResourceString("License.Never.message"));
               }
               else {
                    licenseDOE.setText((new Date(dt)).toString());
               }
               // Clears any key left from the last visit so the area starts empty.
               licenseField.setText("");
               // The purchase hint shows for any limited mode and also for an Unlimited
               // evaluation; only an Unlimited license of another type gets no hint.
               if(lm.getLicenseMode()!=LicenseManager.LicenseMode.Unlimited || lm.getLicenseType()==LicenseManager.LicenseType.Evaluation) {
                    infoLabel.setText(rm.getResourceString("PurchaseLicense.message"));
               }
          }

          /**
          * Verifies the entered license and shows the result.
          */
          public void applyOption() {
              // The labels are reread from the manager after verifyLicense returns true, so the
              // type, mode and dates shown are those the manager holds after the check.
              LicenseManager lm = LicenseManager.getInstance();
              String key = licenseField.getText();
              if(null!=key) {
                   if(LicenseManager.verifyLicense(key)) {
                        licenseType.setText(lm.getLicenseType().toString());
                        licenseMode.setText(lm.getLicenseMode().toString());
                        licenseDOR.setText((new Date(lm.getDateOfRegistration())).toString());
                        licenseDOE.setText((new Date(lm.getDateOfExpiration())).toString());
                        infoLabel.setText("License updated successfully.");
                        infoLabel.setForeground(Color.BLACK);
                   }
                   else {
                        infoLabel.setText("Invalid license.");
                        infoLabel.setForeground(Color.RED);
                        // OK has closed the dialog by now, so the refusal is also shown on its own.
                        JOptionPane.showMessageDialog(main, infoLabel.getText(),
                             Main.getResourceString("InvalidLicenseDialog.title"), JOptionPane.ERROR_MESSAGE);
                   }
              }
          }

          /**
          * Wakes up a thread waiting in updateLicense after the dialog is closed.
          */
          public void dialogClosed() {
               // notify requires holding the dialog's monitor, so the call is made inside a block
               // synchronized on the same object; it wakes one thread waiting on it.
               synchronized (licenseDialog) {
                    licenseDialog.notify();
               }
          }

     }

}
