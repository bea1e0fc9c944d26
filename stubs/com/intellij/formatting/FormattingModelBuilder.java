// Stand-in for the IDE platform's FormattingModelBuilder: only what this project calls.
package com.intellij.formatting;

import org.jetbrains.annotations.NotNull;

public interface FormattingModelBuilder {
  @NotNull FormattingModel createModel(@NotNull FormattingContext formattingContext);
}
