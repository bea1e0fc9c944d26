/*
 * Gathers the JAM metadata for named-query annotations. The javax and jakarta metas are re-exposed
 * from NamedQueryBaseImpl. Hibernate's singular NamedQuery and NamedNativeQuery get their own
 * metas built on the same query archetype, so their attributes are read through the same NamedImpl
 * and NativeImpl element classes. The plural Hibernate containers are wired to the singular metas
 * through a "value" collection attribute. consumePomTarget reports the targets of the singular
 * annotations placed directly on an owner.
 */
package com.intellij.jpa.model.annotations.mapping.hibernate;

import com.intellij.codeInsight.AnnotationUtil;
import com.intellij.jam.reflect.JamAnnotationAttributeMeta;
import com.intellij.jam.reflect.JamAnnotationMeta;
import com.intellij.jam.reflect.JamAttributeMeta;
import com.intellij.jpa.model.annotations.mapping.NamedQueryBaseImpl;
import com.intellij.pom.PomTarget;
import com.intellij.psi.PsiAnnotation;
import com.intellij.psi.PsiModifierListOwner;
import com.intellij.util.Consumer;

/**
 * The named-query annotations an entity may carry: the standard ones (javax and jakarta) and Hibernate's own, which
 * have the same attributes.
 */
public final class HibernateNamedQuery {
  public static final String HIBERNATE_NAMED_QUERY_ANNO = "org.hibernate.annotations.NamedQuery";
  public static final String HIBERNATE_NAMED_QUERIES_ANNO = "org.hibernate.annotations.NamedQueries";
  public static final String HIBERNATE_NAMED_NATIVE_QUERY_ANNO = "org.hibernate.annotations.NamedNativeQuery";
  public static final String HIBERNATE_NAMED_NATIVE_QUERIES_ANNO = "org.hibernate.annotations.NamedNativeQueries";

  public static final JamAnnotationMeta JAVAX_NAMED_QUERY = NamedQueryBaseImpl.JAVAX_NAMED_QUERY;
  public static final JamAnnotationMeta JAKARTA_NAMED_QUERY = NamedQueryBaseImpl.JAKARTA_NAMED_QUERY;
  public static final JamAnnotationMeta JAVAX_NAMED_QUERIES = NamedQueryBaseImpl.JAVAX_NAMED_QUERIES;
  public static final JamAnnotationMeta JAKARTA_NAMED_QUERIES = NamedQueryBaseImpl.JAKARTA_NAMED_QUERIES;
  public static final JamAnnotationMeta JAVAX_NAMED_NATIVE_QUERY = NamedQueryBaseImpl.JAVAX_NAMED_NATIVE_QUERY;
  public static final JamAnnotationMeta JAKARTA_NAMED_NATIVE_QUERY = NamedQueryBaseImpl.JAKARTA_NAMED_NATIVE_QUERY;
  public static final JamAnnotationMeta JAVAX_NAMED_NATIVE_QUERIES = NamedQueryBaseImpl.JAVAX_NAMED_NATIVE_QUERIES;
  public static final JamAnnotationMeta JAKARTA_NAMED_NATIVE_QUERIES = NamedQueryBaseImpl.JAKARTA_NAMED_NATIVE_QUERIES;

  public static final JamAnnotationAttributeMeta.Collection<NamedQueryBaseImpl.NamedImpl> JAVAX_NAMED_QUERIES_VALUE_META =
    NamedQueryBaseImpl.JAVAX_NAMED_QUERIES_VALUE_META;
  public static final JamAnnotationAttributeMeta.Collection<NamedQueryBaseImpl.NamedImpl> JAKARTA_NAMED_QUERIES_VALUE_META =
    NamedQueryBaseImpl.JAKARTA_NAMED_QUERIES_VALUE_META;
  public static final JamAnnotationAttributeMeta.Collection<NamedQueryBaseImpl.NativeImpl> JAVAX_NAMED_NATIVE_QUERIES_VALUE_META =
    NamedQueryBaseImpl.JAVAX_NAMED_NATIVE_QUERIES_VALUE_META;
  public static final JamAnnotationAttributeMeta.Collection<NamedQueryBaseImpl.NativeImpl> JAKARTA_NAMED_NATIVE_QUERIES_VALUE_META =
    NamedQueryBaseImpl.JAKARTA_NAMED_NATIVE_QUERIES_VALUE_META;

  /**
   * Uses the standard query archetype, so the Hibernate annotation's attributes resolve like those
   * of the standard one.
   */
  public static final JamAnnotationMeta HIBERNATE_NAMED_QUERY =
    new JamAnnotationMeta(HIBERNATE_NAMED_QUERY_ANNO, NamedQueryBaseImpl.QUERY_ANNO_ARCHETYPE);
  public static final JamAnnotationMeta HIBERNATE_NAMED_NATIVE_QUERY =
    new JamAnnotationMeta(HIBERNATE_NAMED_NATIVE_QUERY_ANNO, NamedQueryBaseImpl.QUERY_ANNO_ARCHETYPE);
  /**
   * Declared after HIBERNATE_NAMED_QUERY because static fields initialize in text order. Placed
   * above it, this field would be built with a null annotation meta.
   */
  public static final JamAnnotationAttributeMeta.Collection<NamedQueryBaseImpl.NamedImpl> HIBERNATE_NAMED_QUERIES_VALUE_META =
    JamAttributeMeta.annoCollection("value", HIBERNATE_NAMED_QUERY, NamedQueryBaseImpl.NamedImpl.class);
  public static final JamAnnotationAttributeMeta.Collection<NamedQueryBaseImpl.NativeImpl> HIBERNATE_NAMED_NATIVE_QUERIES_VALUE_META =
    JamAttributeMeta.annoCollection("value", HIBERNATE_NAMED_NATIVE_QUERY, NamedQueryBaseImpl.NativeImpl.class);
  /**
   * Must follow the value meta it registers, for the same static-initialization-order reason.
   * Otherwise addAttribute would receive null.
   */
  public static final JamAnnotationMeta HIBERNATE_NAMED_QUERIES =
    new JamAnnotationMeta(HIBERNATE_NAMED_QUERIES_ANNO).addAttribute(HIBERNATE_NAMED_QUERIES_VALUE_META);
  public static final JamAnnotationMeta HIBERNATE_NAMED_NATIVE_QUERIES =
    new JamAnnotationMeta(HIBERNATE_NAMED_NATIVE_QUERIES_ANNO).addAttribute(HIBERNATE_NAMED_NATIVE_QUERIES_VALUE_META);

  /**
   * Holds only constants and one static method, so it is never instantiated.
   */
  private HibernateNamedQuery() {
  }

  /** The targets of the single named queries on the owner: the standard ones, then Hibernate's. */
  public static void consumePomTarget(PsiModifierListOwner owner, Consumer<? super PomTarget> consumer) {
    NamedQueryBaseImpl.consumePomTarget(owner, consumer);
    // Looks for the singular annotation by qualified name on the owner itself. Queries nested in
    // the plural container annotations carry a different annotation name, so this method does not
    // reach them.
    PsiAnnotation annotation = AnnotationUtil.findAnnotation(owner, HIBERNATE_NAMED_QUERY_ANNO);
    if (annotation != null) consumer.consume(new NamedQueryBaseImpl.NamedImpl(annotation).getPomTarget());
    // Checked independently of the query above, so an owner carrying both Hibernate annotations
    // yields two targets.
    annotation = AnnotationUtil.findAnnotation(owner, HIBERNATE_NAMED_NATIVE_QUERY_ANNO);
    if (annotation != null) consumer.consume(new NamedQueryBaseImpl.NativeImpl(annotation).getPomTarget());
  }
}
