// Stand-in for the IDE platform's EditorHeaderComponent: a panel over an editor.
package com.intellij.openapi.editor.impl;

public class EditorHeaderComponent extends javax.swing.JPanel {
  public EditorHeaderComponent() {
    super(new java.awt.BorderLayout());
  }
}
