/*
 * Offers the files a standalone stylesheet imports as related navigation targets, labelled HTML.
 * Import resolution is shared with CssRelatedToHtmlFilesContributor.
 */
package com.intellij.navigation;

import com.intellij.lang.injection.InjectedLanguageManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.css.CssStylesheet;
import com.intellij.psi.css.StylesheetFile;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

public class CssGotoRelatedProvider extends GotoRelatedProvider {
  @Override
  public @NotNull List<? extends GotoRelatedItem> getItems(@NotNull PsiElement context) {
    PsiFile file = context.getContainingFile();
    // Stylesheets injected into another file, such as a style block inside HTML, get no items, and
    // neither do elements outside any file.
    if (file == null || !isAvailable(file)) return Collections.emptyList();
    // A set, so a file imported twice appears once; item order follows the hash set, not the
    // import order.
    HashSet<PsiFile> resultSet = new HashSet<>();
    fillRelatedFiles(file, resultSet);
    List<GotoRelatedItem> items = new ArrayList<>(resultSet.size()); 
    for (PsiFile file1 : resultSet) {
      items.add(new GotoRelatedItem(file1, "HTML"));
    }
    return items;
  }

  private static void fillRelatedFiles(@NotNull PsiFile file, @NotNull Set<PsiFile> resultSet) {
    CssStylesheet stylesheet = ((StylesheetFile)file).getStylesheet();
    if (stylesheet != null) {
      CssRelatedToHtmlFilesContributor.processImports(stylesheet, resultSet);
    }
  }

  private static boolean isAvailable(@NotNull PsiFile file) {
    return (file instanceof StylesheetFile && InjectedLanguageManager.getInstance(file.getProject()).getInjectionHost(file) == null);
  }
}
