package com.intellij.database.model.basic;

/** A check constraint. */
public interface BasicCheck extends BasicConstraint {

  default String getPredicate() { return null; }
}
