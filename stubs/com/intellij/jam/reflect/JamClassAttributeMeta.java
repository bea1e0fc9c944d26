// Stand-in for the IDE platform's JamClassAttributeMeta: only what this project calls.
package com.intellij.jam.reflect;

import com.intellij.jam.JamClassAttributeElement;
import com.intellij.psi.PsiAnnotation;
import com.intellij.psi.PsiAnnotationMemberValue;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiElementRef;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

public abstract class JamClassAttributeMeta<JamType> extends JamAttributeMeta<JamType> {
  protected JamClassAttributeMeta(String attributeName) {
    super(attributeName);
  }

  public static class Single extends JamClassAttributeMeta<JamClassAttributeElement> {
    public Single(String attributeName) {
      super(attributeName);
    }

    @Override
    public JamClassAttributeElement getJam(PsiElementRef<? extends PsiAnnotation> ref) {
      return new JamClassAttributeElement(findValue(ref), null);
    }

    /** The class named in the attribute; the default's class when the attribute is not set. */
    public JamClassAttributeElement getJam(PsiElementRef<? extends PsiAnnotation> ref, Supplier<? extends PsiClass> defaultValue) {
      return new JamClassAttributeElement(findValue(ref), defaultValue);
    }
  }

  public static class Collection extends JamClassAttributeMeta<List<JamClassAttributeElement>> {
    public static final Collection CLASS_COLLECTION_VALUE_META = new Collection("value");

    public Collection(String attributeName) {
      super(attributeName);
    }

    /** One element per class of the array (or the single class). */
    @Override
    public List<JamClassAttributeElement> getJam(PsiElementRef<? extends PsiAnnotation> ref) {
      List<JamClassAttributeElement> result = new ArrayList<>();
      for (PsiAnnotationMemberValue value : com.intellij.codeInsight.AnnotationUtil.arrayAttributeValues(findValue(ref))) {
        result.add(new JamClassAttributeElement(value, null));
      }
      return result;
    }
  }
}
