package com.intellij.codeInsight.template.emmet.resolver;

import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * An abbreviation split into the property part and the values written after it ("m10-20" gives "m" and 10, 20).
 */
final class ValueInfo {
  @NotNull final String abbreviation;
  @NotNull final List<String> values;

  ValueInfo(@NotNull String abbreviation) {
    // Shares the one immutable empty list; adding to it throws.
    this(abbreviation, Collections.emptyList());
  }

  ValueInfo(@NotNull String abbreviation, @NotNull List<String> values) {
    this.abbreviation = abbreviation;
    this.values = values;
  }
}
