package com.intellij.psi.css.parameterinfo;

import com.intellij.psi.css.descriptor.value.CssValueDescriptor;
import com.intellij.psi.css.impl.descriptor.visitor.CssParameterInfoValueDescriptorsVisitor;

import java.util.Comparator;

/**
 * Orders value grammars by the parameter info they show; grammars that read the same compare equal.
 */
public class CssParameterInfoValueDescriptorComparator implements Comparator<CssValueDescriptor> {
  @Override
  public int compare(CssValueDescriptor o1, CssValueDescriptor o2) {
    // Grammars are ordered by their rendered text. Two different grammars that render alike
    // compare as 0, so a sorted set keeps only one.
    return text(o1).compareTo(text(o2));
  }

  private static String text(CssValueDescriptor descriptor) {
    // A new visitor is made for each call, since a visitor gathers text as it visits.
    CssParameterInfoValueDescriptorsVisitor visitor = new CssParameterInfoValueDescriptorsVisitor(null, false, false);
    descriptor.accept(visitor);
    return visitor.getParameterInfo();
  }
}
