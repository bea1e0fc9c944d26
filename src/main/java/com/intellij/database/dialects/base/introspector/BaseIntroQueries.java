package com.intellij.database.dialects.base.introspector;

/**
 * The base of a dialect's registry of introspection queries.
 */
public abstract class BaseIntroQueries extends IntrospectionQueryContext {
  /**
   * No parent: this registry tops the context chain, so parameter lookup and the search for
   * statistics end here.
   */
  protected BaseIntroQueries() {
    super(null);
  }
}
