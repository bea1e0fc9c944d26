// Stand-in for the IDE platform's JamAttributeMeta (how one attribute of an annotation is read): only what this
// project calls.
package com.intellij.jam.reflect;

import com.intellij.jam.JamConverter;
import com.intellij.jam.JamStringAttributeElement;
import com.intellij.psi.PsiAnnotation;
import com.intellij.psi.PsiAnnotationMemberValue;
import com.intellij.psi.PsiElementRef;

public abstract class JamAttributeMeta<JamType> {
  private static final JamConverter<String> IDENTITY = new JamConverter<>() {
    @Override
    public String fromString(String s, JamStringAttributeElement<String> context) {
      return s;
    }
  };

  private final String myAttributeName;

  protected JamAttributeMeta(String attributeName) {
    myAttributeName = attributeName;
  }

  /** The attribute's value in the annotation the reference leads to, null when either is missing. */
  protected PsiAnnotationMemberValue findValue(PsiElementRef<? extends PsiAnnotation> ref) {
    PsiAnnotation annotation = ref == null ? null : ref.getPsiElement();
    return annotation == null ? null : annotation.findAttributeValue(myAttributeName);
  }

  public abstract JamType getJam(PsiElementRef<? extends PsiAnnotation> ref);

  public static JamStringAttributeMeta.Single<String> singleString(String attributeName) {
    return new JamStringAttributeMeta.Single<>(attributeName, IDENTITY);
  }

  public static <T> JamStringAttributeMeta.Single<T> singleString(String attributeName, JamConverter<T> converter) {
    return new JamStringAttributeMeta.Single<>(attributeName, converter);
  }

  public static JamStringAttributeMeta.Collection<String> collectionString(String attributeName) {
    return new JamStringAttributeMeta.Collection<>(attributeName, IDENTITY);
  }

  public static <E extends Enum<E>> JamEnumAttributeMeta.Single<E> singleEnum(String attributeName, Class<E> enumClass) {
    return new JamEnumAttributeMeta.Single<>(attributeName, enumClass);
  }

  public static JamClassAttributeMeta.Single singleClass(String attributeName) {
    return new JamClassAttributeMeta.Single(attributeName);
  }

  public static JamTypeAttributeMeta.Single singleType(String attributeName) {
    return new JamTypeAttributeMeta.Single(attributeName);
  }

  public static <T> JamAnnotationAttributeMeta.Collection<T> annoCollection(String attributeName, JamAnnotationMeta annoMeta, Class<T> elementClass) {
    return new JamAnnotationAttributeMeta.Collection<>(attributeName, annoMeta, elementClass);
  }
}
