// Stand-in for the IDE platform's PsiReferenceUtil: only what this project calls.
package com.intellij.psi.impl.source.resolve.reference;

import com.intellij.psi.PsiReference;
import com.intellij.psi.impl.source.resolve.reference.impl.PsiMultiReference;

public final class PsiReferenceUtil {
  private PsiReferenceUtil() {
  }

  /** The reference itself when it is of the class, else the first of a multi-reference's that is; null otherwise. */
  public static <T extends PsiReference> T findReferenceOfClass(PsiReference reference, Class<T> referenceClass) {
    if (referenceClass.isInstance(reference)) return referenceClass.cast(reference);
    if (reference instanceof PsiMultiReference multi) {
      for (PsiReference ref : multi.getReferences()) {
        T found = findReferenceOfClass(ref, referenceClass);
        if (found != null) return found;
      }
    }
    return null;
  }
}
