package com.intellij.psi.css;

import java.util.List;

/**
 * The root element of a stylesheet: its imports and its rules.
 */
public interface CssStylesheet extends CssElement {
  /** The imports of the stylesheet's import list, in order. */
  List<CssImport> getImports();

  CssRulesetList getRulesetList();
}
