// Stand-in for the IDE platform's PlatformIcons: only what this project calls.
package com.intellij.util;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public interface PlatformIcons {
  Icon VARIABLE_ICON = new ImageIcon();
  Icon IMPORT_ICON = new ImageIcon();
  Icon FOLDER_ICON = new ImageIcon();
  Icon FUNCTION_ICON = new ImageIcon();
  Icon PROPERTY_ICON = new ImageIcon();
  Icon PARAMETER_ICON = new ImageIcon();
  Icon METHOD_ICON = new ImageIcon();
  Icon ABSTRACT_METHOD_ICON = new ImageIcon();
}
