package com.intellij.database.model.basic;

/** A schema whose properties may be changed. */
public interface BasicModSchema extends BasicSchema, BasicModNamespace {
}
