package com.intellij.javaee.model.common.persistence;

import com.intellij.javaee.utils.JavaeeClass;

/**
 * Name prefixes of the JPA API under its javax and jakarta names: the persistence package and the enums whose
 * constants annotation text names in full.
 */
public interface JpaConstants {
  /**
   * The trailing dot stops a prefix test from matching a longer package name that merely starts
   * with these letters.
   */
  JavaeeClass PERSISTENCE_PACKAGE_PREFIX = new JavaeeClass("javax.persistence.");
  /**
   * Written text such as javax.persistence.CascadeType.ALL starts with this prefix, and the
   * constant name follows it.
   */
  JavaeeClass CASCADE_TYPE_PREFIX = new JavaeeClass("javax.persistence.CascadeType.");
  JavaeeClass FETCH_TYPE_PREFIX = new JavaeeClass("javax.persistence.FetchType.");
}
