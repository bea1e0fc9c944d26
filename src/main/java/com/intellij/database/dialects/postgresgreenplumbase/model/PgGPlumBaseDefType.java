/*
 * Models a user-defined type that lives in a schema, which is reached through the parent link. Its
 * attributes form a positioning family, and its checks form a separate named family. It holds a
 * list of string labels and a base type, kept both as an id and as a resolved reference. That
 * reference points back to this same interface, so one type can name another as its base.
 */
package com.intellij.database.dialects.postgresgreenplumbase.model;

import com.intellij.database.dialects.postgresbase.model.PgBaseDefType;
import com.intellij.database.dialects.postgresbase.model.PgBaseObjectWithOwner;
import com.intellij.database.model.families.ModNamingIdentifyingFamily;
import com.intellij.database.model.families.ModPositioningNamingFamily;
import com.intellij.database.model.families.NamingIdentifyingFamily;
import com.intellij.database.model.meta.BasicMetaPropertyId;
import com.intellij.database.model.meta.BasicMetaReferenceId;
import com.intellij.database.model.properties.PropertyConverter;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface PgGPlumBaseDefType extends PgBaseDefType, PgBaseObjectWithOwner {
  /**
   * Delegates to the parent, so the schema and the parent never differ.
   */
  @Override
  default @Nullable PgGPlumBaseSchema getSchema() {
    return getParent();
  }

  @Override
  @Nullable PgGPlumBaseSchema getParent();

  @Override
  default @Nullable NamingIdentifyingFamily<@NotNull ? extends PgGPlumBaseDefType> getParentFamily() {
    return null;
  }

  @Override
  @NotNull ModPositioningNamingFamily<@NotNull ? extends PgGPlumBaseDefTypeAttribute> getAttributes();

  /**
   * Returns this dialect's type-check family, under the name getChecks_2.
   */
  @NotNull ModNamingIdentifyingFamily<@NotNull ? extends PgGPlumBaseDefTypeCheck> getChecks_2();

  @NotNull
  List<String> getLabels();

  long getBaseTypeId();

  /**
   * Holds the resolved form of getBaseTypeId. It is typed as this interface, so a base type is
   * itself a PgGPlumBaseDefType and can be null.
   */
  @Nullable PgGPlumBaseDefType getBaseType();

  /**
   * The overloads take either a non-null list or a varargs array of labels.
   */
  void setLabels(@NotNull List<String> labels);

  void setLabels(String... labels);

  void setBaseTypeId(long baseTypeId);

  /**
   * Labels use the list-of-string converter. The base type id uses the long converter.
   */
  BasicMetaPropertyId<List<String>> LABELS = BasicMetaPropertyId.create("Labels", PropertyConverter.T_LIST_OF_STRING);
  BasicMetaPropertyId<Long> BASE_TYPE_ID = BasicMetaPropertyId.create("BaseTypeId", PropertyConverter.T_LONG);
  /**
   * A self-typed reference id that lets the model link one type to its base type.
   */
  BasicMetaReferenceId<PgGPlumBaseDefType> BASE_TYPE_REF = BasicMetaReferenceId.create("BaseType", PgGPlumBaseDefType.class);
}
