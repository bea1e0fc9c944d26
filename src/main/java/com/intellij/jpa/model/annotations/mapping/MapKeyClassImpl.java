/*
 * Wraps one map-key-class annotation and reads its class-valued attribute through a meta chosen by
 * the caller at construction, not a fixed one.
 */
package com.intellij.jpa.model.annotations.mapping;

import com.intellij.jam.JamClassAttributeElement;
import com.intellij.jam.model.common.CommonModelElement;
import com.intellij.jam.reflect.JamAttributeMeta;
import com.intellij.jam.reflect.JamClassAttributeMeta;
import com.intellij.psi.PsiAnnotation;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementRef;

/**
 * The map-key-class annotation of a map attribute: the class of the map's keys.
 */
public class MapKeyClassImpl extends CommonModelElement.PsiBase {
  /**
   * A meta of the annotation's "value" class attribute, fit to pass as the constructor's value
   * meta.
   */
  public static final JamClassAttributeMeta.Single MAP_KEY_CLASS_VALUE_ATTR_META = JamAttributeMeta.singleClass("value");

  private final PsiElementRef<? extends PsiAnnotation> myPsiAnnotation;
  /**
   * The meta getClazz applies to the stored annotation reference.
   */
  private final JamClassAttributeMeta.Single myValueMeta;

  public MapKeyClassImpl(PsiElementRef<? extends PsiAnnotation> ref, JamClassAttributeMeta.Single valueMeta) {
    myPsiAnnotation = ref;
    myValueMeta = valueMeta;
  }

  @Override
  public PsiElement getPsiElement() {
    return myPsiAnnotation.getRoot();
  }

  /**
   * The class attribute, as read by the constructor's meta from the stored reference.
   */
  public JamClassAttributeElement getClazz() {
    return myValueMeta.getJam(myPsiAnnotation);
  }
}
