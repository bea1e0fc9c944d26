/*
 * Models JPA named queries and named native queries, in both the javax and jakarta namespaces, as
 * JAM elements over one annotation. Static metas describe the single annotations through a shared
 * archetype (name, query, resultClass), and the plural container annotations through collection
 * attributes that wrap each nested entry as NamedImpl or NativeImpl. Every accessor rereads the
 * held annotation through a fresh real reference. getPomTarget and consumePomTarget expose queries
 * as declaration targets, and getIdentifyingPsiElement turns that target back into PSI.
 */
package com.intellij.jpa.model.annotations.mapping;

import com.intellij.codeInsight.AnnotationUtil;
import com.intellij.jam.JamElement;
import com.intellij.jam.JamPomTarget;
import com.intellij.jam.JamStringAttributeElement;
import com.intellij.jam.model.common.CommonModelElement;
import com.intellij.jam.reflect.JamAnnotationArchetype;
import com.intellij.jam.reflect.JamAnnotationAttributeMeta;
import com.intellij.jam.reflect.JamAnnotationMeta;
import com.intellij.jam.reflect.JamAttributeMeta;
import com.intellij.jam.reflect.JamClassAttributeMeta;
import com.intellij.jam.reflect.JamStringAttributeMeta;
import com.intellij.javaee.model.common.persistence.JavaeePersistenceConstants;
import com.intellij.javaee.model.common.persistence.JpaAnnotationConstants;
import com.intellij.javaee.model.common.persistence.mapping.NamedNativeQuery;
import com.intellij.javaee.model.common.persistence.mapping.NamedQuery;
import com.intellij.jpa.util.JpaUtil;
import com.intellij.persistence.model.PersistenceQuery;
import com.intellij.persistence.model.PersistenceQueryParam;
import com.intellij.pom.PomTarget;
import com.intellij.pom.references.PomService;
import com.intellij.psi.DelegatePsiTarget;
import com.intellij.psi.PsiAnnotation;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementRef;
import com.intellij.psi.PsiModifierListOwner;
import com.intellij.util.Consumer;
import com.intellij.util.xml.GenericValue;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class NamedQueryBaseImpl extends CommonModelElement.PsiBase implements PersistenceQuery, JamElement {
  /**
   * Reads resultClass as a class reference, and getResultClass resolves it to a PsiClass.
   */
  public static final JamClassAttributeMeta.Single QUERY_RESULT_META = JamAttributeMeta.singleClass("resultClass");
  public static final JamStringAttributeMeta.Single<String> QUERY_VALUE_META = JamAttributeMeta.singleString("query");

  /**
   * One archetype serves both query kinds in both namespaces, so named and native queries expose
   * the same three attributes.
   */
  public static final JamAnnotationArchetype QUERY_ANNO_ARCHETYPE = new JamAnnotationArchetype()
    .addAttribute(JamStringAttributeMeta.Single.NAME_STRING_VALUE_META)
    .addAttribute(QUERY_VALUE_META)
    .addAttribute(QUERY_RESULT_META);

  /**
   * The javax and jakarta metas differ only in the qualified annotation name.
   */
  public static final JamAnnotationMeta JAVAX_NAMED_QUERY = new JamAnnotationMeta(JavaeePersistenceConstants.NAMED_QUERY_ANNO.javax(), QUERY_ANNO_ARCHETYPE);
  public static final JamAnnotationMeta JAKARTA_NAMED_QUERY = new JamAnnotationMeta(JavaeePersistenceConstants.NAMED_QUERY_ANNO.jakarta(), QUERY_ANNO_ARCHETYPE);

  /**
   * Each entry of the container's value array becomes a NamedImpl. The producer passes each
   * entry's getPomTarget to the consumer, so queries nested in a container are targets too, not
   * just directly placed ones.
   */
  public static final JamAnnotationAttributeMeta.Collection<NamedImpl> JAVAX_NAMED_QUERIES_VALUE_META =
    JamAttributeMeta.annoCollection("value", JAVAX_NAMED_QUERY, NamedImpl.class)
      .addPomTargetProducer((element, consumer) -> consumer.consume(element.getPomTarget()));

  public static final JamAnnotationAttributeMeta.Collection<NamedImpl> JAKARTA_NAMED_QUERIES_VALUE_META =
    JamAttributeMeta.annoCollection("value", JAKARTA_NAMED_QUERY, NamedImpl.class)
      .addPomTargetProducer((element, consumer) -> consumer.consume(element.getPomTarget()));

  public static final JamAnnotationMeta JAVAX_NAMED_QUERIES =
    new JamAnnotationMeta(JpaAnnotationConstants.NAMED_QUERIES_ANNO.javax()).addAttribute(JAVAX_NAMED_QUERIES_VALUE_META);
  public static final JamAnnotationMeta JAKARTA_NAMED_QUERIES =
    new JamAnnotationMeta(JpaAnnotationConstants.NAMED_QUERIES_ANNO.jakarta()).addAttribute(JAKARTA_NAMED_QUERIES_VALUE_META);

  public static final JamAnnotationMeta JAVAX_NAMED_NATIVE_QUERY =
    new JamAnnotationMeta(JavaeePersistenceConstants.NAMED_NATIVE_QUERY_ANNO.javax(), NamedQueryBaseImpl.QUERY_ANNO_ARCHETYPE);
  public static final JamAnnotationMeta JAKARTA_NAMED_NATIVE_QUERY =
    new JamAnnotationMeta(JavaeePersistenceConstants.NAMED_NATIVE_QUERY_ANNO.jakarta(), NamedQueryBaseImpl.QUERY_ANNO_ARCHETYPE);

  /**
   * Same scheme as the named-query collections, but the entries are wrapped as NativeImpl.
   */
  public static final JamAnnotationAttributeMeta.Collection<NativeImpl> JAVAX_NAMED_NATIVE_QUERIES_VALUE_META =
    JamAttributeMeta.annoCollection("value", NamedQueryBaseImpl.JAVAX_NAMED_NATIVE_QUERY, NativeImpl.class)
      .addPomTargetProducer((element, consumer) -> consumer.consume(element.getPomTarget()));

  public static final JamAnnotationAttributeMeta.Collection<NativeImpl> JAKARTA_NAMED_NATIVE_QUERIES_VALUE_META =
    JamAttributeMeta.annoCollection("value", NamedQueryBaseImpl.JAKARTA_NAMED_NATIVE_QUERY, NativeImpl.class)
      .addPomTargetProducer((element, consumer) -> consumer.consume(element.getPomTarget()));

  public static final JamAnnotationMeta JAVAX_NAMED_NATIVE_QUERIES =
    new JamAnnotationMeta(JpaAnnotationConstants.NAMED_NATIVE_QUERIES_ANNO.javax()).addAttribute(JAVAX_NAMED_NATIVE_QUERIES_VALUE_META);
  public static final JamAnnotationMeta JAKARTA_NAMED_NATIVE_QUERIES =
    new JamAnnotationMeta(JpaAnnotationConstants.NAMED_NATIVE_QUERIES_ANNO.jakarta()).addAttribute(JAKARTA_NAMED_NATIVE_QUERIES_VALUE_META);

  /**
   * Held directly rather than through a reference; the ref constructors unwrap their reference
   * once, at construction.
   */
  protected final PsiAnnotation myPsiAnnotation;

  @Override
  public PsiElement getIdentifyingPsiElement() {
    return PomService.convertToPsi(this.getPsiElement().getProject(), getPomTarget());
  }

  /**
   * Looks only at query annotations placed directly on owner, not inside containers; all() matches
   * either namespace. At most two targets are produced: the named query first, then the native
   * one.
   */
  public static void consumePomTarget(PsiModifierListOwner owner, Consumer<? super PomTarget> consumer) {
    PsiAnnotation annotation = AnnotationUtil.findAnnotation(owner, JavaeePersistenceConstants.NAMED_QUERY_ANNO.all());
    if (annotation != null) {
      consumer.consume(new NamedImpl(annotation).getPomTarget());
    }

    annotation = AnnotationUtil.findAnnotation(owner, JavaeePersistenceConstants.NAMED_NATIVE_QUERY_ANNO.all());
    if (annotation != null) {
      consumer.consume(new NativeImpl(annotation).getPomTarget());
    }
  }

  public NamedQueryBaseImpl(PsiAnnotation psiAnnotation) {
    myPsiAnnotation = psiAnnotation;
  }

  public static class NativeImpl extends NamedQueryBaseImpl implements NamedNativeQuery {
    public NativeImpl(PsiAnnotation psiAnnotation) {
      super(psiAnnotation);
    }

    /**
     * The reference is resolved here, so the instance keeps whatever element the ref held at
     * construction.
     */
    public NativeImpl(PsiElementRef<PsiAnnotation> ref) {
      super(ref.getPsiElement());
    }
  }

  public static class NamedImpl extends NamedQueryBaseImpl implements NamedQuery {
    public NamedImpl(PsiAnnotation psiAnnotation) {
      super(psiAnnotation);
    }

    public NamedImpl(PsiElementRef<PsiAnnotation> ref) {
      super(ref.getPsiElement());
    }
  }

  public PsiAnnotation getPsiAnnotation() {
    return myPsiAnnotation;
  }

  @Override
  @NotNull
  public PsiElement getPsiElement() {
    return myPsiAnnotation;
  }

  public PomTarget getPomTarget() {
    final JamStringAttributeElement<String> nameValue = getName();

    // Without a literal name the annotation itself serves as the target
    if (nameValue.getPsiLiteral() == null) {
      return new DelegatePsiTarget(myPsiAnnotation);
    }

    // For name = "Order.findAll" written as a literal, the target is bound to this element and its
    // name attribute, so it points at the name value rather than the whole annotation.
    return new JamPomTarget(this, getName());
  }

  @Override
  public JamStringAttributeElement<String> getName() {
    // The shared name meta yields a new attribute element on each call; nothing is cached between
    // calls.
    return JamStringAttributeMeta.Single.NAME_STRING_VALUE_META.getJam(PsiElementRef.real(myPsiAnnotation));
  }

  @Override
  public JamStringAttributeElement<String> getQuery() {
    return QUERY_VALUE_META.getJam(PsiElementRef.real(myPsiAnnotation));
  }


  @NotNull
  @Override
  public List<? extends PersistenceQueryParam> getQueryParams() {
    // Parameter discovery is delegated to JpaUtil with this whole element, and the result is
    // declared non-null.
    return JpaUtil.getQueryParams(this);
  }

  public GenericValue<PsiClass> getResultClass() {
    // Unlike getName and getQuery, this is not an interface override; it reads resultClass through
    // QUERY_RESULT_META.
    return QUERY_RESULT_META.getJam(PsiElementRef.real(myPsiAnnotation));
  }

}
