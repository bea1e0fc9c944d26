// Stand-in for the IDE platform's CaptionComponent: only what this project calls.
package com.intellij.util.xml.ui;

import java.awt.BorderLayout;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;

/** A heading with a description under it and an icon beside it. */
public class CaptionComponent extends JPanel {
  private final JLabel myText = new JLabel();
  private final JLabel myDescription = new JLabel();

  public CaptionComponent() {
    super(new BorderLayout());
    add(myText, BorderLayout.NORTH);
    add(myDescription, BorderLayout.CENTER);
  }

  public void setText(String text) {
    myText.setText(text);
  }

  public String getText() {
    return myText.getText();
  }

  public void setDescriptionText(String text) {
    myDescription.setText(text);
  }

  public void setIcon(Icon icon) {
    myText.setIcon(icon);
  }
}
