package com.intellij.database.model.basic;

/** A database of a model. */
public interface BasicDatabase extends BasicMateNamespace {
}
