/*
 * Builds the JPA entity model for an annotated class from IntelliJ JAM annotation metadata. It
 * collects named queries, native queries, entity graphs, the id class and entity listeners from
 * the class's annotations. The javax or jakarta variant of each meta is chosen through isJavax().
 * Hibernate's own query annotations are added when the module's provider is Hibernate or is not
 * specified. Each collection merges directly placed single annotations with the entries of their
 * container annotation, through getElementsIncludingRepeatableSingles,
 * getAnnotationCollectionElements and getProducer.
 */
package com.intellij.jpa.model.annotations.mapping;

import com.intellij.codeInsight.AnnotationUtil;
import com.intellij.jam.JamClassAttributeElement;
import com.intellij.jam.JamElement;
import com.intellij.jam.JamService;
import com.intellij.jam.model.common.CommonModelElement;
import com.intellij.jam.reflect.JamAnnotationAttributeMeta;
import com.intellij.jam.reflect.JamAttributeMeta;
import com.intellij.jam.reflect.JamClassAttributeMeta;
import com.intellij.jam.reflect.JamMemberArchetype;
import com.intellij.javaee.model.common.persistence.JavaeePersistenceConstants;
import com.intellij.javaee.model.common.persistence.JpaAnnotationConstants;
import com.intellij.javaee.model.common.persistence.mapping.EntityBase;
import com.intellij.javaee.model.common.persistence.mapping.EntityListener;
import com.intellij.javaee.model.common.persistence.mapping.EntityListenerMethod;
import com.intellij.javaee.model.common.persistence.mapping.EntityListenerSet;
import com.intellij.javaee.model.common.persistence.mapping.NamedEntityGraph;
import com.intellij.javaee.utils.JavaeeClass;
import com.intellij.jpa.JpaEntityGraphUtils;
import com.intellij.jpa.model.annotations.mapping.hibernate.HibernateNamedQuery;
import com.intellij.jpa.util.JpaUtil;
import com.intellij.persistence.model.helpers.PersistentEntityBaseModelHelper;
import com.intellij.psi.PsiAnnotation;
import com.intellij.psi.PsiAnnotationMemberValue;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementRef;
import com.intellij.util.Function;
import com.intellij.util.NullableFunction;
import com.intellij.util.Processor;
import com.intellij.util.containers.ContainerUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class EntityBaseImpl extends PersistentObjectImpl implements EntityBase, PersistentEntityBaseModelHelper {
  /**
   * Reads the class-valued "value" attribute of the id-class annotation; getIdClassValue applies
   * it to this entity's annotation ref.
   */
  public static final JamClassAttributeMeta.Single ID_CLASS_VALUE_META = JamAttributeMeta.singleClass("value");

  /**
   * Extends the persistent-object archetype so JAM tracks both the javax and jakarta forms of each
   * annotation, plus the Hibernate query annotations. The two POM target producers expose named
   * queries and entity graphs declared on the class. Their cast to EntityBaseImpl relies on this
   * archetype being attached only to EntityBaseImpl elements.
   */
  public static final JamMemberArchetype<PsiClass, EntityBaseImpl> ENTITY_BASE_ARCHETYPE =
    new JamMemberArchetype<PsiClass, EntityBaseImpl>(PERSISTENT_OBJECT_ARCHETYPE)
      .addAnnotation(AssociationOverrideImpl.JAVAX_ASSOCIATION_OVERRIDE_ANNO_META)
      .addAnnotation(AssociationOverrideImpl.JAVAX_ASSOCIATION_OVERRIDES_ANNO_META)
      .addAnnotation(AttributeOverrideImpl.JAVAX_ATTRIBUTE_OVERRIDE_ANNO_META)
      .addAnnotation(AttributeOverrideImpl.JAVAX_ATTRIBUTE_OVERRIDES_ANNO_META)
      .addAnnotation(HibernateNamedQuery.JAVAX_NAMED_QUERY)
      .addAnnotation(HibernateNamedQuery.JAVAX_NAMED_QUERIES)
      .addAnnotation(HibernateNamedQuery.JAVAX_NAMED_NATIVE_QUERY)
      .addAnnotation(HibernateNamedQuery.JAVAX_NAMED_NATIVE_QUERIES)
      .addAnnotation(NamedEntityGraphImpl.JAVAX_META)
      .addAnnotation(NamedEntityGraphs.JAVAX_META)
      .addAnnotation(AssociationOverrideImpl.JAKARTA_ASSOCIATION_OVERRIDE_ANNO_META)
      .addAnnotation(AssociationOverrideImpl.JAKARTA_ASSOCIATION_OVERRIDES_ANNO_META)
      .addAnnotation(AttributeOverrideImpl.JAKARTA_ATTRIBUTE_OVERRIDE_ANNO_META)
      .addAnnotation(AttributeOverrideImpl.JAKARTA_ATTRIBUTE_OVERRIDES_ANNO_META)
      .addAnnotation(HibernateNamedQuery.JAKARTA_NAMED_QUERY)
      .addAnnotation(HibernateNamedQuery.JAKARTA_NAMED_QUERIES)
      .addAnnotation(HibernateNamedQuery.JAKARTA_NAMED_NATIVE_QUERY)
      .addAnnotation(HibernateNamedQuery.JAKARTA_NAMED_NATIVE_QUERIES)
      .addAnnotation(NamedEntityGraphImpl.JAKARTA_META)
      .addAnnotation(NamedEntityGraphs.JAKARTA_META)
      .addAnnotation(HibernateNamedQuery.HIBERNATE_NAMED_QUERY)
      .addAnnotation(HibernateNamedQuery.HIBERNATE_NAMED_QUERIES)
      .addAnnotation(HibernateNamedQuery.HIBERNATE_NAMED_NATIVE_QUERY)
      .addAnnotation(HibernateNamedQuery.HIBERNATE_NAMED_NATIVE_QUERIES)
      .addPomTargetProducer((entity, consumer) -> HibernateNamedQuery.consumePomTarget(((EntityBaseImpl) entity).getPsiClass(), consumer))
      .addPomTargetProducer((entity, consumer) -> JpaEntityGraphUtils.consumeEntityGraphPomTarget(((EntityBaseImpl) entity).getPsiClass(), consumer));

  public EntityBaseImpl(PsiAnnotation psiAnnotation) {
    super(psiAnnotation);
  }

  public EntityBaseImpl(@NotNull PsiClass aClass, @NotNull JavaeeClass entityAnno) {
    super(aClass, entityAnno);
  }

  @Override
  public JamClassAttributeElement getIdClassValue() {
    return ID_CLASS_VALUE_META.getJam(getJavaeeAnnotationRef(JavaeePersistenceConstants.ID_CLASS_ANNO));
  }

  /**
   * A null currentClass means deep processing starting from the entity class itself. Otherwise
   * currentClass must be the entity class or one of its superclasses, and only that class is
   * processed, non-deep. For example, with entity B extends A, passing A processes A's listener
   * methods only, while passing an unrelated class returns without calling the processor.
   */
  @Override
  public void processEntityListenerMethods(@Nullable PsiClass currentClass, Processor<EntityListenerMethod> processor) {
    final PsiClass topClass = getPsiClass();
    final boolean processDeep = currentClass == null;
    // Since && binds tighter than ||, this returns when there is no class, or when a non-deep call
    // names a class that is neither the entity nor an ancestor of it.
    if (topClass == null || !processDeep && topClass != currentClass && !topClass.isInheritor(currentClass, true)) return;
    EntityListenerImpl.processEntityListenerMethodsImpl(processDeep ? topClass : currentClass,
                                                           processor, processDeep);
  }

  /**
   * Returns a fresh view on each call; the listener annotation is read only when its
   * getEntityListeners is invoked.
   */
  public EntityListenerSet getEntityListeners() {
    return new MyEntityListenerSet();
  }

  /**
   * Standard JPA queries come first in the list, then any Hibernate ones.
   */
  @Override
  @NotNull
  public List<NamedQueryBaseImpl.NamedImpl> getNamedQueries() {
    List<NamedQueryBaseImpl.NamedImpl> myQueries = new ArrayList<>();
    myQueries.addAll(
      getElementsIncludingRepeatableSingles(isJavax() ? HibernateNamedQuery.JAVAX_NAMED_QUERIES_VALUE_META : HibernateNamedQuery.JAKARTA_NAMED_QUERIES_VALUE_META,
                                            JpaAnnotationConstants.NAMED_QUERY_ANNO, JpaAnnotationConstants.NAMED_QUERIES_ANNO, ref -> new NamedQueryBaseImpl.NamedImpl(ref))
    );
    // Hibernate-only annotations count only when the module uses Hibernate or names no provider.
    if (JpaUtil.isHibernateJpaProviderOrNotSpecified(getModule())) {
      // The adapter is needed because Hibernate annotation names are the same under both
      // namespaces.
      myQueries.addAll(getElementsIncludingRepeatableSingles(HibernateNamedQuery.HIBERNATE_NAMED_QUERIES_VALUE_META, new DummyJavaeeClassAdapter("org.hibernate.annotations.NamedQuery"), new DummyJavaeeClassAdapter("org.hibernate.annotations.NamedQueries"), ref -> new NamedQueryBaseImpl.NamedImpl(ref)));
    }
    return myQueries;
  }

  /**
   * Unlike the query lists, entity graphs have no Hibernate-specific variant.
   */
  @Override
  public List<? extends NamedEntityGraph> getNamedEntityGraphs() {
    return getElementsIncludingRepeatableSingles(isJavax() ? NamedEntityGraphs.JAVAX_VALUE_ATTRIBUTE : NamedEntityGraphs.JAKARTA_VALUE_ATTRIBUTE,
                                                 JpaAnnotationConstants.NAMED_ENTITY_GRAPH_ANNO,
                                                 JpaAnnotationConstants.NAMED_ENTITY_GRAPHS_ANNO,
                                                 NamedEntityGraphImpl::new);
  }

  @Override
  @NotNull
  public List<NamedQueryBaseImpl.NativeImpl> getNamedNativeQueries() {
    List<NamedQueryBaseImpl.NativeImpl> myQueries = new ArrayList<>();
    myQueries.addAll(getElementsIncludingRepeatableSingles(isJavax() ? HibernateNamedQuery.JAVAX_NAMED_NATIVE_QUERIES_VALUE_META : HibernateNamedQuery.JAKARTA_NAMED_NATIVE_QUERIES_VALUE_META,
                                                           JpaAnnotationConstants.NAMED_NATIVE_QUERY_ANNO, JpaAnnotationConstants.NAMED_NATIVE_QUERIES_ANNO,
                                                           ref -> new NamedQueryBaseImpl.NativeImpl(ref))
    );

    // Same provider check as in getNamedQueries, applied to Hibernate's native query annotations.
    if (JpaUtil.isHibernateJpaProviderOrNotSpecified(getModule())) {
      myQueries.addAll(getElementsIncludingRepeatableSingles(HibernateNamedQuery.HIBERNATE_NAMED_NATIVE_QUERIES_VALUE_META, new DummyJavaeeClassAdapter("org.hibernate.annotations.NamedNativeQuery"),
                              new DummyJavaeeClassAdapter("org.hibernate.annotations.NamedNativeQueries"), ref -> new NamedQueryBaseImpl.NativeImpl(ref)));
    }
    return myQueries;
  }

  @NotNull
  protected <T extends JamElement> List<T> getElementsIncludingRepeatableSingles(@NotNull JamAnnotationAttributeMeta.Collection<T> annotationAttributeMeta,
                                                                                 @NotNull JavaeeClass singleAnno,
                                                                                 @NotNull JavaeeClass multipleAnno,
                                                                                 @NotNull final Function<? super PsiElementRef<PsiAnnotation>, ? extends T> singleElementProducer) {
    List<T> elements = new ArrayList<>();
    for (PsiAnnotation psiAnnotation : AnnotationUtil.findAnnotations(getPsiClass(), Collections.singleton(singleAnno.fqn(myJavaeeType)))) {
      elements.add(singleElementProducer.fun(PsiElementRef.real(psiAnnotation)));
    }
    elements.addAll(getAnnotationCollectionElements(annotationAttributeMeta, multipleAnno, singleElementProducer));
    return elements;
  }
  
  /**
   * Unlike the repeatable variant, this takes at most one direct single annotation, read through
   * getJavaeeAnnotationRef in this entity's namespace.
   */
  @NotNull
  protected <T extends JamElement> List<T> getElementsIncludingSingles(@NotNull JamAnnotationAttributeMeta.Collection<T> annotationAttributeMeta,
                                                                       @NotNull JavaeeClass singleAnno,
                                                                       @NotNull JavaeeClass multipleAnno,
                                                                       @NotNull final Function<? super PsiElementRef<PsiAnnotation>, ? extends T> singleElementProducer) {
    List<T> elements = new ArrayList<>();
    final PsiElementRef<PsiAnnotation> singleRef = getJavaeeAnnotationRef(singleAnno);
    // An imaginary ref means the annotation is not present on the class, so no element is made for
    // it.
    if (!singleRef.isImaginary()) {
      elements.add(singleElementProducer.fun(singleRef));
    }
    elements.addAll(getAnnotationCollectionElements(annotationAttributeMeta, multipleAnno, singleElementProducer));
    return elements;
  }

  /**
   * Maps each member of the container annotation's collection attribute to an element; members
   * that are not annotations are dropped by getProducer.
   */
  @NotNull
  private <T extends JamElement> List<? extends T> getAnnotationCollectionElements(@NotNull JamAnnotationAttributeMeta.Collection<T> annotationAttributeMeta,
                                                                                   @NotNull JavaeeClass multipleAnno,
                                                                                   @NotNull Function<? super PsiElementRef<PsiAnnotation>, ? extends T> singleElementProducer) {
    // The lambda adapts the plain Function to the NullableFunction that getProducer expects.
    return annotationAttributeMeta.getCollectionJam(getJavaeeAnnotationRef(multipleAnno), getProducer(ref -> singleElementProducer.fun(ref)));
  }

  /**
   * Wraps a factory so that only annotation-valued members are turned into elements; any other
   * member value yields null.
   */
  @Nullable
  protected <T> NullableFunction<PsiAnnotationMemberValue, T> getProducer(@NotNull final NullableFunction<? super PsiElementRef<PsiAnnotation>, ? extends T> factory) {
    return value -> (value instanceof PsiAnnotation) ? factory.fun(PsiElementRef.real((PsiAnnotation) value)) : null;
  }

  /**
   * The entity serves as its own model helper because the class implements
   * PersistentEntityBaseModelHelper.
   */
  @NotNull
  @Override
  public PersistentEntityBaseModelHelper getObjectModelHelper() {
    return this;
  }

  /**
   * An inner class, so it uses the enclosing entity's class and namespace to find its annotation.
   */
  private class MyEntityListenerSet extends CommonModelElement.PsiBase implements EntityListenerSet {
    public List<? extends EntityListener> getEntityListeners() {
      final JamService service = JamService.getJamService(getPsiClass().getProject());
      final ArrayList<EntityListenerImpl> result = new ArrayList<>();
      // Iterates over each class listed in the entity-listeners annotation of this entity's
      // namespace.
      for (JamClassAttributeElement element : EntityListenerImpl.ENTITY_LISTENERS_CLASSES
        .getJam(getJavaeeAnnotationRef(JavaeePersistenceConstants.ENTITY_LISTENERS_ANNO))) {
        final PsiClass psiClass = element.getValue();
        // Entries whose class cannot be resolved give null and are skipped.
        if (psiClass != null) {
          // getJamElement can return null when the class carries no listener metadata;
          // addIfNotNull keeps only real listeners.
          ContainerUtil.addIfNotNull(result,
                                        ((EntityListenerImpl)service.getJamElement(psiClass, EntityListenerImpl.ENTITY_LISTENER_META)));
        }
      }
      return result;
    }

    @Override
    @NotNull
    public PsiElement getPsiElement() {
      return getPsiClass();
    }

    @Override
    public PsiAnnotation getIdentifyingPsiElement() {
      // The set is identified by the entity-listeners annotation itself, looked up under the
      // entity's javax or jakarta name.
      return AnnotationUtil.findAnnotation(getPsiClass(),
                                           JavaeePersistenceConstants.ENTITY_LISTENERS_ANNO.fqn(myJavaeeType));
    }
  }

  // Annotation class with one name for both the javax and jakarta namespaces.
  private static class DummyJavaeeClassAdapter extends JavaeeClass {
    /**
     * The single name given here is used for both namespaces.
     */
    DummyJavaeeClassAdapter(String fqn) {
      super(fqn);
    }

    /**
     * Returning the javax name makes fqn resolve to the same string whatever namespace the entity
     * uses.
     */
    @Override
    @NotNull
    public String jakarta() {
      return javax();
    }
  }
}
