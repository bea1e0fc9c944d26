package com.intellij.psi.css;

import com.intellij.psi.css.descriptor.value.CssValueDescriptor;
import com.intellij.psi.css.descriptor.value.CssValueMatchData;
import com.intellij.psi.css.impl.descriptor.value.CssValueDescriptorMapper;

/**
 * The value of a declaration: its terms.
 */
public interface CssTermList extends CssElement {
  /** The value's terms, in order. */
  default CssTerm[] getTerms() {
    // Only children that are terms are kept. The comma and whitespace tokens among the children
    // are dropped.
    return java.util.Arrays.stream(getChildren()).filter(CssTerm.class::isInstance).toArray(CssTerm[]::new);
  }

  /** How the terms match the value grammar. */
  default CssValueMatchData matchWithValueDescriptor(CssValueDescriptor descriptor) {
    // Each call builds a new mapper and keeps no result.
    return new CssValueDescriptorMapper(this).mapValue(descriptor);
  }
}
