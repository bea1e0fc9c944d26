package com.intellij.database.dialects.redshift.model;

import com.intellij.database.model.basic.BasicModArrangedElement;
import com.intellij.database.model.basic.BasicModNamedElement;
import com.intellij.database.model.basic.BasicModTypedElement;

/** An attribute of a Redshift user-defined type. */
public interface RsDefTypeAttribute extends BasicModNamedElement, BasicModTypedElement, BasicModArrangedElement {
}
