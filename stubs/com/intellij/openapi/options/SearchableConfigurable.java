// Stand-in for the IDE platform's SearchableConfigurable: only what this project calls.
package com.intellij.openapi.options;

import org.jetbrains.annotations.NotNull;

public interface SearchableConfigurable extends Configurable {
  @NotNull String getId();
}
