// Stand-in for the IDE platform's JamStringAttributeMeta (a string attribute, one value or many): only what this
// project calls.
package com.intellij.jam.reflect;

import com.intellij.codeInsight.AnnotationUtil;
import com.intellij.jam.JamConverter;
import com.intellij.jam.JamStringAttributeElement;
import com.intellij.psi.PsiAnnotation;
import com.intellij.psi.PsiAnnotationMemberValue;
import com.intellij.psi.PsiElementRef;

import java.util.ArrayList;
import java.util.List;

public abstract class JamStringAttributeMeta<T, JamType> extends JamAttributeMeta<JamType> {
  protected final JamConverter<T> myConverter;

  protected JamStringAttributeMeta(String attributeName, JamConverter<T> converter) {
    super(attributeName);
    myConverter = converter;
  }

  public static class Single<T> extends JamStringAttributeMeta<T, JamStringAttributeElement<T>> {
    public static final Single<String> NAME_STRING_VALUE_META = JamAttributeMeta.singleString("name");

    /** The attribute; its value is the default's when the attribute is not set. */
    public JamStringAttributeElement<T> getJam(PsiElementRef<? extends PsiAnnotation> ref, java.util.function.Supplier<? extends T> defaultValue) {
      return new JamStringAttributeElement<>(findValue(ref), myConverter, defaultValue);
    }

    public Single(String attributeName, JamConverter<T> converter) {
      super(attributeName, converter);
    }

    @Override
    public JamStringAttributeElement<T> getJam(PsiElementRef<? extends PsiAnnotation> ref) {
      return new JamStringAttributeElement<>(findValue(ref), myConverter);
    }
  }

  public static class Collection<T> extends JamStringAttributeMeta<T, List<JamStringAttributeElement<T>>> {
    public Collection(String attributeName, JamConverter<T> converter) {
      super(attributeName, converter);
    }

    /** One element per value of the array (or the single value). */
    @Override
    public List<JamStringAttributeElement<T>> getJam(PsiElementRef<? extends PsiAnnotation> ref) {
      List<JamStringAttributeElement<T>> result = new ArrayList<>();
      for (PsiAnnotationMemberValue value : AnnotationUtil.arrayAttributeValues(findValue(ref))) {
        result.add(new JamStringAttributeElement<>(value, myConverter));
      }
      return result;
    }
  }
}
