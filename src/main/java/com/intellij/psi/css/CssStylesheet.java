package com.intellij.psi.css;

import java.util.List;

/**
 * The root element of a stylesheet: its imports and its rules.
 */
public interface CssStylesheet extends CssElement {
  /** The imports of the stylesheet's import list, in order. */
  List<CssImport> getImports();

  /** The imports of the import list; with {@code withMisplaced} also the @import rules written anywhere else in the stylesheet. */
  default List<CssImport> getImports(boolean withMisplaced) {
    // Without misplaced imports, the import list's own list is returned as it is.
    if (!withMisplaced) return getImports();
    // The linked set keeps the import list's order and drops imports found twice, so the misplaced
    // imports only follow those already listed.
    java.util.Set<CssImport> imports = new java.util.LinkedHashSet<>(getImports());
    imports.addAll(com.intellij.psi.util.PsiTreeUtil.findChildrenOfType(this, CssImport.class));
    return new java.util.ArrayList<>(imports);
  }

  CssRulesetList getRulesetList();
}
