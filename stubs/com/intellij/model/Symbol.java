// Stand-in for the IDE platform's Symbol: only what this project calls.
package com.intellij.model;

import org.jetbrains.annotations.NotNull;

public interface Symbol {
  @NotNull Pointer<? extends Symbol> createPointer();
}
