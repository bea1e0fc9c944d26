package com.intellij.jpa.ql.model;

/**
 * What a query is checked and completed against: the entities, attributes and parameters its context knows.
 */
public interface QlModel {
}
