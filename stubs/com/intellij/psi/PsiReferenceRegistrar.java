// Stand-in for the IDE platform's PsiReferenceRegistrar: only what this project calls; it keeps each registered
// pattern with its provider.
package com.intellij.psi;

import com.intellij.patterns.ElementPattern;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PsiReferenceRegistrar {
  public static final double DEFAULT_PRIORITY = 0.0;

  private final List<Map.Entry<ElementPattern<?>, Object>> myRegistrations = new ArrayList<>();

  /**
   * Only recorded here; no element is ever matched against the pattern.
   */
  public void registerProvider(ElementPattern<?> pattern, Object provider) {
    myRegistrations.add(new AbstractMap.SimpleEntry<>(pattern, provider));
  }

  public List<Map.Entry<ElementPattern<?>, Object>> getRegistrations() { return myRegistrations; }

  public void registerReferenceProvider(ElementPattern<? extends PsiElement> pattern, PsiReferenceProvider provider) {
    registerProvider(pattern, provider);
  }
}
