package com.intellij.database.dialects.redshift.model;

import com.intellij.database.model.basic.BasicModArgument;

/** An argument of a Redshift routine. */
public interface RsRoutineArgument extends BasicModArgument {
}
