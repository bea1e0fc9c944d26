// Stand-in for the IDE platform's JamTypeAttributeMeta: only what this project calls.
package com.intellij.jam.reflect;

import com.intellij.jam.JamTypeAttributeElement;
import com.intellij.psi.PsiAnnotation;
import com.intellij.psi.PsiElementRef;
import com.intellij.psi.PsiType;

import java.util.function.Supplier;

/**
 * Reads a type-valued annotation attribute through findValue and wraps it; the one-argument getJam
 * passes no default.
 */
public abstract class JamTypeAttributeMeta<JamType> extends JamAttributeMeta<JamType> {
  protected JamTypeAttributeMeta(String attributeName) {
    super(attributeName);
  }

  public static class Single extends JamTypeAttributeMeta<JamTypeAttributeElement> {
    public Single(String attributeName) {
      super(attributeName);
    }

    @Override
    public JamTypeAttributeElement getJam(PsiElementRef<? extends PsiAnnotation> ref) {
      return new JamTypeAttributeElement(findValue(ref), null);
    }

    public JamTypeAttributeElement getJam(PsiElementRef<? extends PsiAnnotation> ref, Supplier<? extends PsiType> defaultValue) {
      return new JamTypeAttributeElement(findValue(ref), defaultValue);
    }
  }
}
