// Stand-in for the diagrams plug-in's DiagramCategory: only what this project calls.
package com.intellij.diagram;

import java.util.function.Supplier;
import javax.swing.Icon;

/**
 * Holds a name supplier, an icon and two flags; the shorter constructor sets allowed-by-default to
 * true.
 */
public class DiagramCategory {
  private final Supplier<String> myName;
  private final Icon myIcon;
  private final boolean myEnabledByDefault;
  private final boolean myAllowedByDefault;

  public DiagramCategory(Supplier<String> name, Icon icon, boolean enabledByDefault, boolean allowedByDefault) {
    myName = name;
    myIcon = icon;
    myEnabledByDefault = enabledByDefault;
    myAllowedByDefault = allowedByDefault;
  }

  public DiagramCategory(Supplier<String> name, Icon icon, boolean enabledByDefault) {
    this(name, icon, enabledByDefault, true);
  }

  public String getName() { return myName.get(); }

  public Icon getIcon() { return myIcon; }

  public boolean isEnabledByDefault() { return myEnabledByDefault; }
}
