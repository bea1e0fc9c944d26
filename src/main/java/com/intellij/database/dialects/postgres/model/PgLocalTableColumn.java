/*
 * Table column model adding an identity kind and grants, through PgBaseGrantsHolder, to
 * PgGPlumBaseLocalTableColumn, plus setters for auto-increment, sequence identity and computed
 * state.
 */
package com.intellij.database.dialects.postgres.model;

import com.intellij.database.model.meta.BasicMetaPropertyId;
import com.intellij.database.dialects.postgres.model.properties.PgPropertyConverter;

import com.intellij.database.model.SequenceIdentity;

import com.intellij.database.dialects.postgres.model.properties.PgIdentityKind;
import com.intellij.database.dialects.postgresgreenplumbase.model.PgGPlumBaseLocalTableColumn;
import com.intellij.database.dialects.postgresgreenplumbase.model.PgGPlumBaseSequence;

import org.jetbrains.annotations.Nullable;

/** A column of a PostgreSQL table. */
public interface PgLocalTableColumn extends PgGPlumBaseLocalTableColumn, com.intellij.database.dialects.postgresbase.model.PgBaseGrantsHolder {
  boolean isIdentityColumn();


  /**
   * May be null, as the annotations on both getter and setter allow.
   */
  @Nullable PgIdentityKind getIdentityKind();

  void setIdentityKind(@Nullable PgIdentityKind identityKind);

  void setAutoInc(boolean autoInc);
  void setSequenceIdentity(SequenceIdentity sequenceIdentity);
  void setComputed(boolean computed);

  /**
   * Metadata id named IdentityKind, converted by PgPropertyConverter's T_PG_IDENTITY_KIND.
   */
  BasicMetaPropertyId<PgIdentityKind> IDENTITY_KIND = BasicMetaPropertyId.create("IdentityKind", PgPropertyConverter.T_PG_IDENTITY_KIND);
}
