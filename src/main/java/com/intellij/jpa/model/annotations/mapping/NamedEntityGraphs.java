/*
 * Holds the javax and jakarta metas of the container annotation of named entity graphs. Its
 * "value" attribute is a collection whose elements are built from the single-graph metas and typed
 * as NamedEntityGraphImpl.
 */
package com.intellij.jpa.model.annotations.mapping;

import com.intellij.jam.reflect.JamAnnotationAttributeMeta;
import com.intellij.jam.reflect.JamAnnotationMeta;
import com.intellij.jam.reflect.JamAttributeMeta;
import com.intellij.javaee.model.common.persistence.JavaeePersistenceConstants;

/**
 * The container annotation of named entity graphs.
 */
public final class NamedEntityGraphs {
  /**
   * The collection metas come before the container metas that add them, because a static
   * initializer may not read a later static field by its simple name.
   */
  public static final JamAnnotationAttributeMeta.Collection<NamedEntityGraphImpl> JAVAX_VALUE_ATTRIBUTE =
    JamAttributeMeta.annoCollection("value", NamedEntityGraphImpl.JAVAX_META, NamedEntityGraphImpl.class);
  public static final JamAnnotationAttributeMeta.Collection<NamedEntityGraphImpl> JAKARTA_VALUE_ATTRIBUTE =
    JamAttributeMeta.annoCollection("value", NamedEntityGraphImpl.JAKARTA_META, NamedEntityGraphImpl.class);

  public static final JamAnnotationMeta JAVAX_META =
    new JamAnnotationMeta(JavaeePersistenceConstants.NAMED_ENTITY_GRAPHS_ANNO.javax()).addAttribute(JAVAX_VALUE_ATTRIBUTE);
  public static final JamAnnotationMeta JAKARTA_META =
    new JamAnnotationMeta(JavaeePersistenceConstants.NAMED_ENTITY_GRAPHS_ANNO.jakarta()).addAttribute(JAKARTA_VALUE_ATTRIBUTE);

  /**
   * No instances: the class only carries static metas.
   */
  private NamedEntityGraphs() {
  }
}
