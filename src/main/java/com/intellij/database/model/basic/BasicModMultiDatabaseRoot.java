package com.intellij.database.model.basic;

/** A root that holds databases, each with its schemas. */
public interface BasicModMultiDatabaseRoot extends BasicModRoot {
}
