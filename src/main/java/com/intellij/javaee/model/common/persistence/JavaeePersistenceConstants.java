/*
 * Each constant wraps one persistence API name, written in its javax form, in a JavaeeClass. Code
 * that checks for a class should go through the wrapper rather than the literal string;
 * JmsMQUtils, for example, loops over all() of such a constant and tries each name it yields.
 */
package com.intellij.javaee.model.common.persistence;

import com.intellij.javaee.utils.JavaeeClass;

/**
 * Classes of the persistence API, under their javax and jakarta names.
 */
public interface JavaeePersistenceConstants {
  /**
   * Class-level annotations: entities, mapped superclasses and embeddables, plus the listener
   * classes attached to them.
   */
  JavaeeClass ENTITY_ANNO = new JavaeeClass("javax.persistence.Entity");
  JavaeeClass MAPPED_SUPERCLASS_ANNO = new JavaeeClass("javax.persistence.MappedSuperclass");
  JavaeeClass EMBEDDABLE_ANNO = new JavaeeClass("javax.persistence.Embeddable");
  JavaeeClass ENTITY_LISTENERS_ANNO = new JavaeeClass("javax.persistence.EntityListeners");
  /**
   * Table mappings: the primary table, secondary tables, join and collection tables, and the table
   * a generator uses.
   */
  JavaeeClass TABLE_ANNO = new JavaeeClass("javax.persistence.Table");
  JavaeeClass SECONDARY_TABLE_ANNO = new JavaeeClass("javax.persistence.SecondaryTable");
  /**
   * A repeatable annotation can also appear inside its plural container, so a search for one form
   * should also check the other constant.
   */
  JavaeeClass SECONDARY_TABLES_ANNO = new JavaeeClass("javax.persistence.SecondaryTables");
  JavaeeClass JOIN_TABLE_ANNO = new JavaeeClass("javax.persistence.JoinTable");
  JavaeeClass COLLECTION_TABLE_ANNO = new JavaeeClass("javax.persistence.CollectionTable");
  JavaeeClass TABLE_GENERATOR_ANNO = new JavaeeClass("javax.persistence.TableGenerator");
  /**
   * Column mappings, each single form followed by its plural container.
   */
  JavaeeClass COLUMN_ANNO = new JavaeeClass("javax.persistence.Column");
  JavaeeClass JOIN_COLUMN_ANNO = new JavaeeClass("javax.persistence.JoinColumn");
  JavaeeClass JOIN_COLUMNS_ANNO = new JavaeeClass("javax.persistence.JoinColumns");
  JavaeeClass PRIMARY_KEY_JOIN_COLUMN_ANNO = new JavaeeClass("javax.persistence.PrimaryKeyJoinColumn");
  JavaeeClass PRIMARY_KEY_JOIN_COLUMNS_ANNO = new JavaeeClass("javax.persistence.PrimaryKeyJoinColumns");
  /**
   * The discriminator column and the inheritance strategy of an entity hierarchy.
   */
  JavaeeClass DISCRIMINATOR_COLUMN_ANNO = new JavaeeClass("javax.persistence.DiscriminatorColumn");
  JavaeeClass INHERITANCE_ANNO = new JavaeeClass("javax.persistence.Inheritance");
  /**
   * Identifier mappings: a simple id, a separate id class, or an embedded id.
   */
  JavaeeClass ID_ANNO = new JavaeeClass("javax.persistence.Id");
  JavaeeClass ID_CLASS_ANNO = new JavaeeClass("javax.persistence.IdClass");
  JavaeeClass EMBEDDED_ID_ANNO = new JavaeeClass("javax.persistence.EmbeddedId");
  /**
   * Attribute mappings: embedded values, basic fields, the version field, excluded fields, large
   * objects and enum fields.
   */
  JavaeeClass EMBEDDED_ANNO = new JavaeeClass("javax.persistence.Embedded");
  JavaeeClass BASIC_ANNO = new JavaeeClass("javax.persistence.Basic");
  JavaeeClass VERSION_ANNO = new JavaeeClass("javax.persistence.Version");
  JavaeeClass TRANSIENT_ANNO = new JavaeeClass("javax.persistence.Transient");
  JavaeeClass LOB_ANNO = new JavaeeClass("javax.persistence.Lob");
  JavaeeClass ENUMERATED_ANNO = new JavaeeClass("javax.persistence.Enumerated");
  /**
   * Marks an identifier whose value the provider generates.
   */
  JavaeeClass GENERATED_VALUE_ANNO = new JavaeeClass("javax.persistence.GeneratedValue");
  /**
   * The element collection and the four relationship kinds, which cover both ends of to-one and
   * to-many links.
   */
  JavaeeClass ELEMENT_COLLECTION_ANNO = new JavaeeClass("javax.persistence.ElementCollection");
  JavaeeClass MANY_TO_ONE_ANNO = new JavaeeClass("javax.persistence.ManyToOne");
  JavaeeClass MANY_TO_MANY_ANNO = new JavaeeClass("javax.persistence.ManyToMany");
  JavaeeClass ONE_TO_ONE_ANNO = new JavaeeClass("javax.persistence.OneToOne");
  JavaeeClass ONE_TO_MANY_ANNO = new JavaeeClass("javax.persistence.OneToMany");
  /**
   * Derived identifiers and keys of map-valued relationships.
   */
  JavaeeClass MAPS_ID_ANNO = new JavaeeClass("javax.persistence.MapsId");
  JavaeeClass MAP_KEY_ANNO = new JavaeeClass("javax.persistence.MapKey");
  JavaeeClass MAP_KEY_CLASS_ANNO = new JavaeeClass("javax.persistence.MapKeyClass");
  /**
   * Overrides of inherited or embedded attributes and associations, in single and plural form.
   */
  JavaeeClass ATTRIBUTE_OVERRIDE_ANNO = new JavaeeClass("javax.persistence.AttributeOverride");
  JavaeeClass ATTRIBUTE_OVERRIDES_ANNO = new JavaeeClass("javax.persistence.AttributeOverrides");
  JavaeeClass ASSOCIATION_OVERRIDE_ANNO = new JavaeeClass("javax.persistence.AssociationOverride");
  JavaeeClass ASSOCIATION_OVERRIDES_ANNO = new JavaeeClass("javax.persistence.AssociationOverrides");
  /**
   * Named JPQL queries, native SQL queries and entity graphs, each paired with its container.
   */
  JavaeeClass NAMED_QUERY_ANNO = new JavaeeClass("javax.persistence.NamedQuery");
  JavaeeClass NAMED_QUERIES_ANNO = new JavaeeClass("javax.persistence.NamedQueries");
  JavaeeClass NAMED_NATIVE_QUERY_ANNO = new JavaeeClass("javax.persistence.NamedNativeQuery");
  JavaeeClass NAMED_NATIVE_QUERIES_ANNO = new JavaeeClass("javax.persistence.NamedNativeQueries");
  JavaeeClass NAMED_ENTITY_GRAPH_ANNO = new JavaeeClass("javax.persistence.NamedEntityGraph");
  JavaeeClass NAMED_ENTITY_GRAPHS_ANNO = new JavaeeClass("javax.persistence.NamedEntityGraphs");
  /** The persistence context's type: what a persistence-context injection point holds. */
  JavaeeClass PERSISTENCE_CONTEXT_CLASS = new JavaeeClass("javax.persistence.EntityManager");
  /**
   * Injection points for a persistence context and for a persistence unit.
   */
  JavaeeClass PERSISTENCE_CONTEXT_ANNO = new JavaeeClass("javax.persistence.PersistenceContext");
  JavaeeClass PERSISTENCE_UNIT_ANNO = new JavaeeClass("javax.persistence.PersistenceUnit");
  /**
   * Chooses field or property access for a class or an attribute.
   */
  JavaeeClass ACCESS_ANNO = new JavaeeClass("javax.persistence.Access");
  /**
   * Entity lifecycle callbacks: after load, and before and after persist, remove and update. Load
   * has only an after form here.
   */
  JavaeeClass POST_LOAD_ANNO = new JavaeeClass("javax.persistence.PostLoad");
  JavaeeClass POST_PERSIST_ANNO = new JavaeeClass("javax.persistence.PostPersist");
  JavaeeClass POST_REMOVE_ANNO = new JavaeeClass("javax.persistence.PostRemove");
  JavaeeClass POST_UPDATE_ANNO = new JavaeeClass("javax.persistence.PostUpdate");
  JavaeeClass PRE_PERSIST_ANNO = new JavaeeClass("javax.persistence.PrePersist");
  JavaeeClass PRE_REMOVE_ANNO = new JavaeeClass("javax.persistence.PreRemove");
  JavaeeClass PRE_UPDATE_ANNO = new JavaeeClass("javax.persistence.PreUpdate");
}
