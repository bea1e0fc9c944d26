/*
 * Models a JPA map-key annotation as a JAM element whose target attribute comes from its name
 * attribute. The instance keeps a reference to the annotation and the attribute meta to read it
 * with. getPsiElement returns the annotation's root element, and getTargetAttribute resolves the
 * attribute through that meta on each call.
 */
package com.intellij.jpa.model.annotations.mapping;

import com.intellij.jam.model.common.CommonModelElement;
import com.intellij.jam.reflect.JamAnnotationMeta;
import com.intellij.jam.reflect.JamAttributeMeta;
import com.intellij.jam.reflect.JamStringAttributeMeta;
import com.intellij.javaee.model.common.persistence.JpaAnnotationConstants;
import com.intellij.javaee.model.common.persistence.mapping.MapKey;
import com.intellij.persistence.model.PersistentAttribute;
import com.intellij.psi.PsiAnnotation;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementRef;
import com.intellij.util.xml.GenericValue;

import org.jetbrains.annotations.NotNull;

public class MapKeyImpl extends CommonModelElement.PsiBase implements MapKey {
  /**
   * The name attribute is read as a string and turned into a PersistentAttribute by the attribute
   * converter, so callers get a model attribute rather than raw text.
   */
  public static final JamStringAttributeMeta.Single<PersistentAttribute> MAP_KEY_NAME_ATTR_META = 
    JamAttributeMeta.singleString("name", JamAttributeConverter.ATTRIBUTE_CONVERTER);

  /**
   * Registered only under the javax annotation name, with the name attribute as its single
   * declared attribute.
   */
  public static final JamAnnotationMeta MAP_KEY_ANNO_META = new JamAnnotationMeta(JpaAnnotationConstants.MAP_KEY_ANNO.javax())
      .addAttribute(MAP_KEY_NAME_ATTR_META);

  private final PsiElementRef<? extends PsiAnnotation> myPsiAnnotation;
  /**
   * Supplied by the caller, so an instance can read its target through a meta other than
   * MAP_KEY_NAME_ATTR_META.
   */
  private final JamStringAttributeMeta.Single<PersistentAttribute> myValueMeta;

  public MapKeyImpl(PsiElementRef<? extends PsiAnnotation> ref,
                    JamStringAttributeMeta.Single<PersistentAttribute> valueMeta) {
    myPsiAnnotation = ref;
    myValueMeta = valueMeta;
  }

  @Override
  @NotNull
  public PsiElement getPsiElement() {
    return myPsiAnnotation.getRoot();
  }

  @Override
  public GenericValue<PersistentAttribute> getTargetAttribute() {
    // Nothing is cached: each call builds a new value from the current annotation.
    return myValueMeta.getJam(myPsiAnnotation);
  }
}
