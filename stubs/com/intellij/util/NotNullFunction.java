// Stand-in for the IDE platform's NotNullFunction: only what this project calls.
package com.intellij.util;

import org.jetbrains.annotations.NotNull;

@FunctionalInterface
public interface NotNullFunction<Param, Result> {
  @NotNull Result fun(Param param);
}
