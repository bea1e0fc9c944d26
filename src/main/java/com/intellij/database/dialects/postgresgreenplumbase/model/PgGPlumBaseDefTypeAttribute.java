package com.intellij.database.dialects.postgresgreenplumbase.model;

import com.intellij.database.model.basic.BasicModTypedElement;
import com.intellij.database.model.basic.BasicModArrangedElement;

import com.intellij.database.model.basic.BasicModNamedElement;

/** An attribute of a PostgreSQL or Greenplum composite type. */
public interface PgGPlumBaseDefTypeAttribute extends BasicModNamedElement, BasicModTypedElement, BasicModArrangedElement {
}
