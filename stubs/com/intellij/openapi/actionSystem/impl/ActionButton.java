// Stand-in for the IDE platform's ActionButton (a toolbar button): only what this project calls.
package com.intellij.openapi.actionSystem.impl;

public class ActionButton extends javax.swing.JComponent {
}
