// Stand-in for the IDE platform's SimpleColoredComponent: only what this project calls (the fragments joined as the label text).
package com.intellij.ui;

public class SimpleColoredComponent extends javax.swing.JLabel {
  public void append(String fragment) {
    append(fragment, SimpleTextAttributes.REGULAR_ATTRIBUTES);
  }

  public void append(String fragment, SimpleTextAttributes attributes) {
    // The attributes are dropped; the platform paints each fragment in its style.
    setText(getText() + fragment);
  }

  public void append(String fragment, SimpleTextAttributes attributes, boolean isMainText) {
    append(fragment, attributes);
  }

  public void clear() {
    setText("");
  }

  public void setIpad(java.awt.Insets ipad) {
  }

  public void setTransparentIconBackground(boolean transparent) {
  }
}
