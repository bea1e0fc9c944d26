package com.intellij.database.model.basic;

/** An object stored like a table: a table, a materialized view, a foreign table... */
public interface BasicLikeTable extends BasicTableOrView {
}
