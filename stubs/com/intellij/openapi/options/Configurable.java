// Stand-in for the IDE platform's Configurable: only what this project calls.
package com.intellij.openapi.options;

public interface Configurable extends UnnamedConfigurable {
  String getDisplayName();

  interface NoScroll {
  }

  interface WithEpDependencies {
    java.util.Collection<com.intellij.openapi.extensions.BaseExtensionPointName<?>> getDependencies();
  }

  default String getHelpTopic() {
    return null;
  }
}
