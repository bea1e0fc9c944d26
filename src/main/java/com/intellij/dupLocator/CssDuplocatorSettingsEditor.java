/*
 * A Swing panel for editing the CSS duplicate bound. The constructor builds the layout and loads
 * the current bound into a spinner, and apply writes the spinner's value back into the shared
 * settings service. Label texts come from the CSS message bundle, and loadLabelText turns their
 * '&' markers into mnemonics.
 */
package com.intellij.dupLocator;

import com.intellij.DynamicBundle;
import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.intellij.uiDesigner.core.Spacer;

import java.awt.Dimension;
import java.awt.Insets;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

public class CssDuplocatorSettingsEditor implements DuplocatorSettingsEditor {
  private JPanel myPanel;
  private JSpinner myLowBoundSpinner;

  public CssDuplocatorSettingsEditor() {
    setupUi();
    CssDuplocateSettings settings = CssDuplocateSettings.getInstance();
    // The spinner allows 1 to 100 in steps of 1; SpinnerNumberModel throws
    // IllegalArgumentException if the stored bound lies outside that range.
    myLowBoundSpinner.setModel(new SpinnerNumberModel(settings.LOWER_BOUND, 1, 100, 1));
  }

  @Override
  public void apply() {
    CssDuplocateSettings settings = CssDuplocateSettings.getInstance();
    // The value is written straight into the service instance, which is the same object getState
    // returns for persistence.
    settings.LOWER_BOUND = ((SpinnerNumberModel)myLowBoundSpinner.getModel()).getNumber().intValue();
  }

  @Override
  public JComponent getComponent() {
    return myPanel;
  }

  @Override
  public void validateComponent() {
  }

  private void setupUi() {
    myPanel = new JPanel();
    // A grid of 2 rows and 4 columns: row 0 holds the start label, the spinner, the tail label and
    // a horizontal spacer, and row 1 holds a vertical spacer.
    myPanel.setLayout(new GridLayoutManager(2, 4, new Insets(0, 0, 0, 0), -1, -1, false, false));
    final JLabel label1 = new JLabel();
    loadLabelText(label1, DynamicBundle.getBundle("messages/CssBundle", CssDuplocatorSettingsEditor.class).getString("duplicate.settings.label.start.do.not.show.duplicates.containing.less.than.n"));
    myPanel.add(label1, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
    final Spacer spacer1 = new Spacer();
    myPanel.add(spacer1, new GridConstraints(0, 3, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, 1, null, null, null));
    final Spacer spacer2 = new Spacer();
    myPanel.add(spacer2, new GridConstraints(1, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_VERTICAL, 1, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, null, null, null));
    myLowBoundSpinner = new JSpinner();
    // The spinner's preferred width is 50 pixels; -1 leaves the height at its default.
    myPanel.add(myLowBoundSpinner, new GridConstraints(0, 1, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, new Dimension(50, -1), null));
    final JLabel label2 = new JLabel();
    loadLabelText(label2, DynamicBundle.getBundle("messages/CssBundle", CssDuplocatorSettingsEditor.class).getString("duplicate.settings.label.tail.n.css.properties"));
    myPanel.add(label2, new GridConstraints(0, 2, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
  }

  /**
   * Returns the same panel as getComponent.
   */
  public JComponent $$$getRootComponent$$$() {
    return myPanel;
  }

  /**
   * Sets the label text, treating the first single '&amp;' as the mnemonic marker
   * and "&amp;&amp;" as a literal '&amp;'.
   */
  private void loadLabelText(final JLabel label, final String text) {
    final StringBuffer result = new StringBuffer();
    boolean haveMnemonic = false;
    char mnemonic='\0';
    int mnemonicIndex = -1;
    for(int i=0;i<text.length();i++){
      if (text.charAt(i)=='&'){
        // Example: for "Do &not", the characters 'D', 'o' and ' ' are appended, the '&' is
        // skipped, and 'n' becomes the mnemonic at index 3, giving the text "Do not".
        i++;
        if (i==text.length()){
          // A trailing lone '&' is dropped.
          break;
        }
        // In "&&", the second '&' is kept as a literal character and never becomes a mnemonic;
        // only the first marker counts.
        if(!haveMnemonic && text.charAt(i)!='&'){
          haveMnemonic = true;
          mnemonic = text.charAt(i);
          mnemonicIndex = result.length();
        }
      }
      result.append(text.charAt(i));
    }
    label.setText(result.toString());
    // When there is no marker, the label keeps its default mnemonic settings.
    if (haveMnemonic){
      label.setDisplayedMnemonic(mnemonic);
      label.setDisplayedMnemonicIndex(mnemonicIndex);
    }
  }

}
