// Stand-in for the Java EE plug-in's icons: only what this project calls.
package com.intellij.util;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public interface JavaeeIcons {
  Icon WEB_FOLDER_CLOSED = new ImageIcon();
  Icon JPA_ICON = new ImageIcon();
  Icon WEB_MODULE_SMALL = new ImageIcon();
  Icon JAVAEE_APP_MODULE = new ImageIcon();
  Icon ENTITY_ICON = new ImageIcon();
  Icon MAPPED_SUPERCLASS_ICON = new ImageIcon();
  Icon EMBEDDABLE_ICON = new ImageIcon();
  Icon ENTITY_LISTENER_ICON = new ImageIcon();
}
