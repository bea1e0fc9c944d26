package com.intellij.persistence.model;

/**
 * The kind of a persistent attribute: single-valued or a collection, of basic, embeddable or entity values.
 */
public interface PersistentAttributeType {
  /**
   * ANY, passed to accepts, matches a single value and a collection alike.
   */
  enum AttributeComponent {
    SINGLE, COLLECTION_VALUE, ANY
  }

  /**
   * ANY, passed to accepts, matches basic, embeddable and entity values alike.
   */
  enum ComponentType {
    BASIC, EMBEDDABLE, ENTITY, ANY
  }

  /** Whether the kind has the component (or any, when ANY is asked) with values of the type (or any, when ANY). */
  boolean accepts(AttributeComponent component, ComponentType componentType);
}
