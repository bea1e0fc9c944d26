/*
 * Describes a column of a CockroachDB table that can be hidden, adding a generation kind and
 * setters for auto-increment, sequence identity and computed flags.
 */
package com.intellij.database.dialects.cockroach.model;

import com.intellij.database.dialects.cockroach.model.properties.CRoachGenerationKind;
import com.intellij.database.dialects.cockroach.model.properties.CRoachPropertyConverter;
import com.intellij.database.dialects.postgresgreenplumbase.model.PgGPlumBaseLocalTableColumn;
import com.intellij.database.model.SequenceIdentity;
import com.intellij.database.model.meta.BasicMetaPropertyId;

import org.jetbrains.annotations.Nullable;

/** A column of a CockroachDB table. */
public interface CRoachLocalTableColumn extends PgGPlumBaseLocalTableColumn, CRoachHiddenObject {
  /**
   * May be null, and setGenerationKind accepts null to clear it.
   */
  @Nullable CRoachGenerationKind getGenerationKind();

  void setGenerationKind(@Nullable CRoachGenerationKind generationKind);

  void setAutoInc(boolean autoInc);
  void setSequenceIdentity(SequenceIdentity sequenceIdentity);
  void setComputed(boolean computed);

  /**
   * Its values go through the CockroachDB-specific converter rather than one of the shared
   * PropertyConverter constants.
   */
  BasicMetaPropertyId<CRoachGenerationKind> GENERATION_KIND = BasicMetaPropertyId.create("GenerationKind", CRoachPropertyConverter.T_CROACH_GENERATION_KIND);

}
