package com.intellij.psi.css;

/**
 * A pseudo-class or pseudo-element of a selector (":hover", "::before").
 */
public interface CssPseudoSelector extends CssSelectorSuffix {
  /** The name without the colons. */
  String getName();
}
