package com.intellij.jpa.ql.model;

/**
 * A model that only knows the attributes of one scope (such as the entity of a repository), not the whole persistence
 * unit: its paths are not followed through aliases and relationships.
 */
public interface ScopeQlModel extends QlModel {
  /** Whether the scope knows nothing, so that no attribute can be checked against it. */
  boolean isEmptyModel();
}
