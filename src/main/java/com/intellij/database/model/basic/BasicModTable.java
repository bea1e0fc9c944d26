package com.intellij.database.model.basic;

/** A table whose properties may be changed. */
public interface BasicModTable extends BasicTable, BasicModLikeTable {
}
