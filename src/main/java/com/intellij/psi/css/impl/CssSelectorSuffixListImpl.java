/*
 * Holds a simple selector's suffixes as a single tree node under the selector.
 */
package com.intellij.psi.css.impl;

import com.intellij.psi.css.CssSelectorSuffixList;

final class CssSelectorSuffixListImpl extends CssElementImpl implements CssSelectorSuffixList {
  CssSelectorSuffixListImpl() {
    super(CssElementTypes.CSS_SELECTOR_SUFFIX_LIST);
  }
}
