package com.intellij.psi.css.impl.util.completion;

import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.codeInsight.lookup.LookupElementBuilder;
import com.intellij.psi.PsiFile;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Lookup items of CSS completion.
 */
public final class CssCompletionUtil {
  private CssCompletionUtil() {
  }

  /** The size in pixels ("24px"), with the name of the image it is taken from where there is a file. */
  @NotNull
  public static LookupElement lookupItemForImageSize(int size, @Nullable PsiFile imageFile) {
    // Size 24 gives "24px". The image's name only shows beside the item as type text.
    LookupElementBuilder item = LookupElementBuilder.create(size + "px");
    return imageFile != null ? item.withTypeText(imageFile.getName()) : item;
  }
}
