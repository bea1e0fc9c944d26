package com.intellij.lang.javascript.psi;

import com.intellij.lang.javascript.psi.types.JSTypeSource;
import com.intellij.util.ProcessingContext;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A JavaScript or TypeScript type: its text, assignability and equivalence.
 */
public interface JSType {
  enum TypeTextFormat { SIMPLE, PRESENTABLE, CODE, RESOLVED }

  @NotNull
  JSTypeSource getSource();

  @NotNull
  String getTypeText(@NotNull TypeTextFormat format);

  @NotNull
  default String getTypeText() {
    return getTypeText(TypeTextFormat.PRESENTABLE);
  }

  boolean isDirectlyAssignableType(@NotNull JSType type, @Nullable ProcessingContext context);

  boolean isEquivalentTo(@Nullable JSType type, @Nullable ProcessingContext context, boolean allowResolve);

  @NotNull
  JSRecordType asRecordType();

  @NotNull
  String getDefaultValue();
}
