package com.intellij.database.dialects.oracle.model;

import com.intellij.database.model.basic.BasicModNamedElement;
import com.intellij.database.model.basic.BasicModSourceAware;

/** The body of an Oracle package or object type: the code its specification declares. */
public interface OraBody extends BasicModNamedElement, BasicModSourceAware {
}
