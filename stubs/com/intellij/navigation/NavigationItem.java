// Stand-in for the IDE platform's NavigationItem: only what this project calls.
package com.intellij.navigation;

public interface NavigationItem {
  String getName();

  /**
   * A default of null here, unlike the platform, where this method has no body.
   */
  default ItemPresentation getPresentation() {
    return null;
  }
}
