package com.intellij.lang.javascript.psi.types;

import com.intellij.lang.javascript.psi.JSType;
import com.intellij.util.Function;

import org.jetbrains.annotations.NotNull;

/**
 * A transform of a type hierarchy that gives each type a new source.
 */
public class SourceTransformer implements Function<JSType, JSType> {
  @NotNull private final JSTypeSource mySource;

  public SourceTransformer(@NotNull JSTypeSource source) {
    mySource = source;
  }

  @Override
  public JSType fun(JSType type) {
    // Types not built on JSTypeBaseImpl are returned as they are, keeping their own source.
    return type instanceof JSTypeBaseImpl base ? base.copyWithNewSource(mySource) : type;
  }
}
