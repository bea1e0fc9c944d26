package com.intellij.psi.css;

import java.util.List;

/**
 * The "@import" rules at the top of a stylesheet.
 */
public interface CssImportList extends CssElement {
  List<CssImport> getImports();
}
