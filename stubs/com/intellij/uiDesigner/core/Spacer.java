// Stand-in for the IDE platform's GUI-forms Spacer: only what this project calls.
package com.intellij.uiDesigner.core;

import javax.swing.JComponent;

public class Spacer extends JComponent {
}
