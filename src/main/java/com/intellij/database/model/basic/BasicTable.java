package com.intellij.database.model.basic;

/** A table. */
public interface BasicTable extends BasicLikeTable {
}
