package com.intellij.psi.css;

/**
 * Kind of a selector suffix.
 */
public enum CssSelectorSuffixType {
  /**
   * UNKNOWN also covers pseudo and attribute suffixes, which the default getType does not tell
   * apart.
   */
  ID, CLASS, UNKNOWN
}
