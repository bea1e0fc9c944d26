package com.intellij.database.model.basic;

/** A table-like object whose properties may be changed. */
public interface BasicModLikeTable extends BasicLikeTable, BasicModTableOrView {
}
