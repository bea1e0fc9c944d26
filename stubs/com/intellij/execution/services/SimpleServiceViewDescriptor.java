// Stand-in for the IDE platform's SimpleServiceViewDescriptor: only what this project calls.
package com.intellij.execution.services;

import javax.swing.Icon;

public class SimpleServiceViewDescriptor implements ServiceViewDescriptor {
  private final String myName;
  private final Icon myIcon;

  /**
   * This stub keeps the name and icon but gives no presentation of them, unlike the platform
   * class.
   */
  public SimpleServiceViewDescriptor(String name, Icon icon) {
    myName = name;
    myIcon = icon;
  }
}
