package com.intellij.database.dialects.postgresbase.model;

import com.intellij.database.model.basic.BasicModIdentifiedElement;
import com.intellij.database.model.basic.BasicModNamedElement;

public interface PgBaseRole extends BasicModNamedElement, BasicModIdentifiedElement {
}
