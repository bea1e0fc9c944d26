package com.intellij.database.model.basic;

/** A schema of a model. */
public interface BasicSchema extends BasicNamespace {
}
