package com.intellij.jpa.model.annotations.mapping;

import com.intellij.codeInsight.AnnotationUtil;
import com.intellij.psi.ref.AnnotationChildLink;
import com.intellij.jam.JamElement;
import com.intellij.jam.JamService;
import com.intellij.jam.model.common.CommonModelElement;
import com.intellij.jam.reflect.JamAnnotationMeta;
import com.intellij.jam.reflect.JamAttributeMeta;
import com.intellij.jam.reflect.JamClassMeta;
import com.intellij.jam.reflect.JamEnumAttributeMeta;
import com.intellij.jam.reflect.JamMemberArchetype;
import com.intellij.javaee.model.common.persistence.JpaAnnotationConstants;
import com.intellij.javaee.model.xml.persistence.mapping.AccessType;
import com.intellij.javaee.utils.JavaeeClass;
import com.intellij.javaee.utils.JavaeeType;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtilCore;
import com.intellij.persistence.facet.PersistencePackageDefaults;
import com.intellij.persistence.model.PersistentAttribute;
import com.intellij.persistence.model.PersistentObject;
import com.intellij.persistence.model.helpers.PersistentObjectModelHelper;
import com.intellij.persistence.roles.PersistenceClassRole;
import com.intellij.persistence.util.PersistenceCommonUtil;
import com.intellij.psi.PsiAnnotation;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementRef;
import com.intellij.psi.PsiField;
import com.intellij.psi.PsiMember;
import com.intellij.psi.PsiModifierList;
import com.intellij.psi.util.PropertyMemberType;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.semantic.SemKey;
import com.intellij.util.Function;
import com.intellij.util.xml.GenericValue;
import com.intellij.util.xml.ReadOnlyGenericValue;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Base of the annotation (JAM) model of a persistent class: an entity, mapped superclass or embeddable, read from the
 * class and its identifying annotation. The object is its own model helper. The javax or jakarta flavour is that of
 * the identifying annotation, fixed at construction.
 */
public abstract class PersistentObjectImpl extends CommonModelElement.PsiBase implements PersistentObject, PersistentObjectModelHelper, JamElement {
  /** The JAM elements of the persistent attributes on the members of a class. */
  public static final SemKey<JamElement> PERSISTENT_ATTRIBUTE_KEY = JamService.JAM_ELEMENT_KEY.subKey("PersistentAttribute");

  /**
   * Shared by both access annotation metas, so the value is read the same way in either namespace.
   */
  public static final JamEnumAttributeMeta.Single<AccessType> ACCESS_VALUE_ATTR_META = JamAttributeMeta.singleEnum("value", AccessType.class);

  public static final JamAnnotationMeta JAVAX_ACCESS_ANNO_META =
    new JamAnnotationMeta(JpaAnnotationConstants.ACCESS_ANNO.javax()).addAttribute(ACCESS_VALUE_ATTR_META);
  public static final JamAnnotationMeta JAKARTA_ACCESS_ANNO_META =
    new JamAnnotationMeta(JpaAnnotationConstants.ACCESS_ANNO.jakarta()).addAttribute(ACCESS_VALUE_ATTR_META);

  /** Annotations every persistent class may carry. */
  public static final JamMemberArchetype<PsiClass, PersistentObjectImpl> PERSISTENT_OBJECT_ARCHETYPE =
    new JamMemberArchetype<PsiClass, PersistentObjectImpl>()
      .addAnnotation(JAVAX_ACCESS_ANNO_META)
      .addAnnotation(JAKARTA_ACCESS_ANNO_META);

  private final PsiClass myPsiClass;
  private final PsiElementRef<PsiAnnotation> myAnnoRef;
  /**
   * Set once in each constructor; decides the namespace of every annotation reference made for
   * this object.
   */
  protected final JavaeeType myJavaeeType;

  /** Built from the identifying annotation; the class is the one that carries it. */
  public PersistentObjectImpl(@NotNull PsiAnnotation psiAnnotation) {
    // Strict lookup: the annotation itself is never returned, only a class around it; null when no
    // class encloses it.
    myPsiClass = PsiTreeUtil.getParentOfType(psiAnnotation, PsiClass.class, true);
    myAnnoRef = PsiElementRef.real(psiAnnotation);
    final String name = psiAnnotation.getQualifiedName();
    // A null qualified name counts as javax. Example: "jakarta.persistence.Entity" gives JAKARTA.
    myJavaeeType = name != null && name.startsWith("jakarta.") ? JavaeeType.JAKARTA : JavaeeType.JAVAX;
  }

  /** Built from the class; the identifying annotation is looked up under its jakarta name, else its javax one. */
  public PersistentObjectImpl(@NotNull PsiClass psiClass, @NotNull JavaeeClass anno) {
    myPsiClass = psiClass;
    // Jakarta only when the class carries the jakarta annotation and the two names differ; when
    // both names are equal the flavour stays javax.
    myJavaeeType = AnnotationUtil.findAnnotation(psiClass, anno.jakarta()) != null && !anno.jakarta().equals(anno.javax())
                   ? JavaeeType.JAKARTA : JavaeeType.JAVAX;
    // Must follow myJavaeeType, which picks the namespace the reference is made in; when the class
    // lacks the annotation the reference is imaginary.
    myAnnoRef = getJavaeeAnnotationRef(anno, psiClass, myJavaeeType);
  }

  /**
   * The meta of the concrete kind of persistent object.
   */
  public abstract JamClassMeta<? extends PersistentObjectImpl> getJamMeta();

  /** The member's annotation in the given namespace; an imaginary reference under the member when it has none. */
  @NotNull
  public static PsiElementRef<PsiAnnotation> getJavaeeAnnotationRef(@NotNull JavaeeClass anno, @Nullable PsiMember member,
                                                                    @NotNull JavaeeType type) {
    return AnnotationChildLink.createRef(member, anno.fqn(type));
  }

  /** This class's annotation in the namespace of its identifying annotation. */
  @NotNull
  public PsiElementRef<PsiAnnotation> getJavaeeAnnotationRef(@NotNull JavaeeClass anno) {
    return getJavaeeAnnotationRef(anno, myPsiClass, myJavaeeType);
  }

  /**
   * The first non-null default that a persistence unit gives, over the units in which the member's class is a
   * persistent object; null when none gives one.
   */
  @Nullable
  public static <T> T getDefaultValue(@Nullable PsiMember member, @NotNull Function<? super PersistencePackageDefaults, ? extends T> getter) {
    // A class is its own container; a field or method uses its containing class; a null member
    // gives null.
    final PsiClass psiClass = member instanceof PsiClass ? (PsiClass)member : member == null ? null : member.getContainingClass();
    if (psiClass == null) return null;
    for (PersistenceClassRole role : PersistenceCommonUtil.getPersistenceRoles(psiClass)) {
      // Roles in which the class is not a persistent object are skipped, so only units that map it
      // give defaults.
      if (role.getPersistentObject() == null) continue;
      final PersistencePackageDefaults defaults = role.getFacet().getPersistenceUnitDefaults(role.getPersistenceUnit());
      // Units are asked in role order; a unit without defaults is passed over and the first
      // non-null value wins.
      final T value = defaults == null ? null : getter.fun(defaults);
      if (value != null) return value;
    }
    return null;
  }

  protected boolean isJavax() {
    return myJavaeeType == JavaeeType.JAVAX;
  }

  public PsiClass getPsiClass() {
    return myPsiClass;
  }

  @Override
  @NotNull
  public PsiElement getPsiElement() {
    return myPsiClass;
  }

  /** The identifying annotation; null when the object was made from a class that lacks it. */
  @Nullable
  public PsiElement getIdentifyingPsiElement() {
    return myAnnoRef.getPsiElement();
  }

  public PsiElementRef<PsiAnnotation> getAnnoRef() {
    return myAnnoRef;
  }

  @Nullable
  public Module getModule() {
    return myPsiClass == null ? null : ModuleUtilCore.findModuleForPsiElement(myPsiClass);
  }

  @Override
  public GenericValue<PsiClass> getClazz() {
    return ReadOnlyGenericValue.getInstance(myPsiClass);
  }

  @Override
  @NotNull
  public PersistentObjectModelHelper getObjectModelHelper() {
    // The object is its own helper, so helper calls see this object's state.
    return this;
  }

  /** The attributes the JAM model finds on the class's members. */
  @Override
  @NotNull
  public List<? extends PersistentAttribute> getAttributes() {
    // An object made from an annotation outside any class has no class, and so no attributes.
    if (myPsiClass == null) return List.of();
    final List<JamElement> elements = JamService.getJamService(myPsiClass.getProject()).getAnnotatedMembersList(myPsiClass, PERSISTENT_ATTRIBUTE_KEY, 15);
    // The key may hold JAM elements that are not persistent attributes; those are dropped.
    return elements.stream().filter(PersistentAttribute.class::isInstance).map(PersistentAttribute.class::cast).toList();
  }

  /** The access of the class's own access annotation; null when it has none. */
  @Nullable
  private AccessType getDeclaredAccess() {
    final PsiElementRef<PsiAnnotation> ref = getJavaeeAnnotationRef(JpaAnnotationConstants.ACCESS_ANNO);
    // Only an annotation actually on the class counts as declared; an annotation without a value
    // also gives null.
    return ref.isImaginary() ? null : ACCESS_VALUE_ATTR_META.getJam(ref).getValue();
  }

  /**
   * The class's access annotation, else the unit defaults, else where the mapping is placed: field access when an
   * attribute is mapped on a field, property access otherwise.
   */
  @Override
  public PropertyMemberType getDefaultAccessMode() {
    final AccessType declared = getDeclaredAccess();
    // Any access value other than FIELD maps to getter access.
    if (declared != null) return declared == AccessType.FIELD ? PropertyMemberType.FIELD : PropertyMemberType.GETTER;
    final PropertyMemberType unitAccess = getDefaultValue(myPsiClass, PersistencePackageDefaults::getAccess);
    if (unitAccess != null) return unitAccess;
    // Only fields that carry an annotation of the persistence package count, so a bare field does
    // not force field access.
    for (PersistentAttribute attribute : getAttributes()) {
      if (attribute.getPsiMember() instanceof PsiField field && hasPersistenceAnnotation(field)) return PropertyMemberType.FIELD;
    }
    return PropertyMemberType.GETTER;
  }

  private boolean hasPersistenceAnnotation(@NotNull PsiField field) {
    final String accessName = JpaAnnotationConstants.ACCESS_ANNO.fqn(myJavaeeType);
    // The package of the access annotation with its trailing dot, e.g.
    // "jakarta.persistence.Access" gives "jakarta.persistence."; only this object's namespace
    // matches.
    final String prefix = accessName.substring(0, accessName.lastIndexOf('.') + 1);
    final PsiModifierList modifierList = field.getModifierList();
    // A field without a modifier list carries no annotations.
    if (modifierList == null) return false;
    for (PsiAnnotation annotation : modifierList.getAnnotations()) {
      final String name = annotation.getQualifiedName();
      if (name != null && name.startsWith(prefix)) return true;
    }
    return false;
  }

  /** Fixed only when the class carries its own access annotation. */
  @Override
  public boolean isAccessModeFixed() {
    // Unit defaults and member placement never fix the access; only the class's own annotation
    // does.
    return getDeclaredAccess() != null;
  }
}
