// Stand-in for the Spring plug-in's StaticStringValuesReferenceProvider (a value from a fixed list): only what this
// project calls.
package com.intellij.spring.references;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;
import com.intellij.psi.PsiReferenceBase;
import com.intellij.psi.PsiReferenceProvider;
import com.intellij.util.ProcessingContext;

import java.util.List;

public class StaticStringValuesReferenceProvider extends PsiReferenceProvider {
  private final boolean mySoft;
  private final List<String> myValues;

  /** Other values than these are allowed too. */
  public StaticStringValuesReferenceProvider(String... values) {
    this(true, values);
  }

  public StaticStringValuesReferenceProvider(boolean soft, String... values) {
    mySoft = soft;
    myValues = List.of(values);
  }

  /** One reference to the value: it resolves when the value is one of the list, and offers the list. */
  @Override
  public PsiReference[] getReferencesByElement(PsiElement element, ProcessingContext context) {
    return new PsiReference[]{new PsiReferenceBase<>(element, mySoft) {
      @Override
      public PsiElement resolve() {
        return myValues.contains(getValue()) ? getElement() : null;
      }

      @Override
      public Object[] getVariants() {
        return myValues.toArray();
      }
    }};
  }
}
