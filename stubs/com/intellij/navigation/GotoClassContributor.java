// Stand-in for the IDE platform's GotoClassContributor: only what this project calls.
package com.intellij.navigation;

public interface GotoClassContributor extends ChooseByNameContributor {
  String getQualifiedName(NavigationItem item);

  default String getQualifiedNameSeparator() {
    return ".";
  }
}
