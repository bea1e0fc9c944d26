package com.intellij.database.dialects.postgresbase.model;

import com.intellij.database.model.basic.BasicModIdentifiedElement;
import com.intellij.database.model.basic.BasicModNamedElement;

/** A procedural language of a PostgreSQL-like database. */
public interface PgBaseLanguage extends BasicModNamedElement, BasicModIdentifiedElement {
}
