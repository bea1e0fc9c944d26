package com.intellij.database.model.basic;

/** A database whose properties may be changed. */
public interface BasicModDatabase extends BasicDatabase, BasicModNamespace {
}
