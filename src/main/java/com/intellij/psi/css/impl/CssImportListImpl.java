/*
 * Holds the @import rules of a stylesheet as a single element and caches the list of its import
 * children. getImports stores the result of getAllImports through CachedValuesManager, with the
 * element itself as the cache dependency. CSS visitors reach it through visitCssImportList.
 */
package com.intellij.psi.css.impl;

import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.css.CssElementVisitor;
import com.intellij.psi.css.CssImport;
import com.intellij.psi.css.CssImportList;
import com.intellij.psi.tree.TokenSet;
import com.intellij.psi.util.CachedValueProvider;
import com.intellij.psi.util.CachedValuesManager;
import com.intellij.util.containers.ContainerUtil;

import java.util.List;

import org.jetbrains.annotations.NotNull;

final class CssImportListImpl extends CssElementImpl implements CssImportList {
  /**
   * Restricts child collection to CSS_IMPORT nodes, so other children of the list are ignored.
   */
  private static final TokenSet IMPORT_FILTER = TokenSet.create(CssElementTypes.CSS_IMPORT);

  CssImportListImpl() {
    super(CssElementTypes.CSS_IMPORT_LIST);
  }

  @Override
  public List<CssImport> getImports() {
    return CachedValuesManager.getCachedValue(this, () -> CachedValueProvider.Result.create(getAllImports(), this));
  }

  private List<CssImport> getAllImports() {
    // The factory types the array as CssImport, and the array is copied into a fresh mutable list
    // each time the cache is recomputed.
    return ContainerUtil.newArrayList(getChildrenAsPsiElements(IMPORT_FILTER, CssImportImpl.ARRAY_FACTORY));
  }

  @Override
  public void accept(@NotNull PsiElementVisitor visitor) {
    if (visitor instanceof CssElementVisitor) {
      ((CssElementVisitor)visitor).visitCssImportList(this);
    }
    else {
      visitor.visitElement(this);
    }
  }
}
