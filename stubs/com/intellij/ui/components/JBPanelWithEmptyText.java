// Stand-in for the IDE platform's JBPanelWithEmptyText: only what this project calls.
package com.intellij.ui.components;

import javax.swing.JPanel;

public class JBPanelWithEmptyText extends JPanel {
}
