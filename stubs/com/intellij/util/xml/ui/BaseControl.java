// Stand-in for the IDE platform's BaseControl: only what this project calls.
package com.intellij.util.xml.ui;

import java.awt.Color;

public abstract class BaseControl {
  public static final Color ERROR_FOREGROUND = Color.RED;
}
