package com.intellij.database.dialects.redshift.model;

import com.intellij.database.model.basic.BasicModArgument;
import com.intellij.database.model.basic.BasicModNamedElement;

/** An argument of a Redshift aggregate. */
public interface RsAggregateArgument extends BasicModNamedElement, BasicModArgument {
}
