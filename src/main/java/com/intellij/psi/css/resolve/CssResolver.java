package com.intellij.psi.css.resolve;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.css.CssImport;
import com.intellij.psi.css.CssStylesheet;
import com.intellij.psi.css.StylesheetFile;
import com.intellij.psi.xml.XmlFile;

import java.util.ArrayDeque;
import java.util.Collections;
import java.util.Deque;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Works out which rules apply to a tag; selectors are matched with it.
 */
public interface CssResolver {
  /** True while the resolver gathers completion variants: then a selector is matched by its tag name alone. */
  default boolean isCollectingCompletionVariants() {
    return false;
  }

  /**
   * Hands the stylesheets written inside the file (in style tags) to the processor, and with {@code withImports}
   * also the stylesheets they import; false once the processor stops the walk.
   */
  default boolean processOneFile(@NotNull XmlFile file,
                                 @NotNull CssElementProcessor processor, boolean withImports) {
    // The walk is breadth-first from the file. A stylesheet's children are not queued, so
    // stylesheets nested inside one are not reached on their own.
    Deque<PsiElement> queue = new ArrayDeque<>(List.of(file));
    while (!queue.isEmpty()) {
      PsiElement element = queue.poll();
      if (element instanceof CssStylesheet stylesheet) {
        // The processor's false ends the whole walk, imports included.
        if (!processor.process(stylesheet)) return false;
        if (!withImports) continue;
        // Imports are followed one level only. An imported stylesheet is processed, but its own
        // imports are not.
        for (CssImport cssImport : stylesheet.getImports()) {
          for (PsiFile imported : cssImport.resolve()) {
            // A file that is no stylesheet file, or has no stylesheet, is skipped. A file reached
            // by several imports is handed over once per import.
            if (imported instanceof StylesheetFile stylesheetFile &&
                stylesheetFile.getStylesheet() != null &&
                !processor.process(stylesheetFile.getStylesheet())) {
              return false;
            }
          }
        }
      }
      else {
        Collections.addAll(queue, element.getChildren());
      }
    }
    // true means the walk ran to its end without being stopped.
    return true;
  }

  /** Whether only the stylesheets the markup links or imports are taken; the resolver here always works so. */
  default void setStrictResolveMode(boolean strict) {
  }

  /** Whether the browser's default stylesheet is taken in too; there is none in the repository, so it never is. */
  default void setUseAgentStylesheet(boolean useAgentStylesheet) {
  }

  /**
   * The stylesheet files the markup file takes in: those its {@code <link rel="stylesheet">} tags name and those its
   * style tags import, each once.
   */
  @NotNull
  default List<StylesheetFile> resolveStyleSheets(@NotNull XmlFile file, @org.jetbrains.annotations.Nullable com.intellij.psi.xml.XmlTag context) {
    // First-seen order is kept, and a file both linked and imported appears once.
    java.util.Set<StylesheetFile> result = new java.util.LinkedHashSet<>();
    // Every tag is looked at, however deeply nested.
    for (com.intellij.psi.xml.XmlTag tag : com.intellij.psi.util.PsiTreeUtil.findChildrenOfType(file, com.intellij.psi.xml.XmlTag.class)) {
      String rel = tag.getAttributeValue("rel");
      com.intellij.psi.xml.XmlAttribute href = tag.getAttribute("href", null);
      // The tag name is matched in any case. rel need only contain "stylesheet", so "alternate
      // stylesheet" counts too.
      if ("link".equalsIgnoreCase(tag.getName()) && rel != null && rel.toLowerCase(java.util.Locale.ROOT).contains("stylesheet")
          && href != null && href.getValueElement() != null) {
        for (PsiFile linked : CssResolveManager.getInstance().resolveFiles(href.getValueElement())) {
          if (linked instanceof StylesheetFile stylesheetFile) result.add(stylesheetFile);
        }
      }
    }
    processOneFile(file, stylesheet -> {
      // The markup file itself is left out. Linked files come first, then those from the style
      // tags and their imports.
      if (stylesheet.getContainingFile() instanceof StylesheetFile stylesheetFile && stylesheetFile != file) result.add(stylesheetFile);
      return true;
    }, true);
    return new java.util.ArrayList<>(result);
  }
}
