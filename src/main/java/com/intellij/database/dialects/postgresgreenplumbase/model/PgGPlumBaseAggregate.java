/*
 * Models an aggregate function placed in a schema, which is reached through the parent link. It
 * narrows the inherited argument family to this dialect's argument type. It keeps the sort
 * operator three ways: as an id, as a name and as a resolved operator reference. It also holds an
 * aggregate kind and an int of direct arguments. The constants at the end register each stored
 * value with a name and a converter, and register the operator link as a reference id, so generic
 * model code can handle them by id.
 */
package com.intellij.database.dialects.postgresgreenplumbase.model;

import com.intellij.database.dialects.postgresbase.model.PgBaseAggregate;
import com.intellij.database.dialects.postgresbase.model.PgBaseObjectWithOwner;
import com.intellij.database.dialects.postgresgreenplumbase.model.properties.PgAggregateKind;
import com.intellij.database.dialects.postgresgreenplumbase.model.properties.PgGPlumBasePropertyConverter;
import com.intellij.database.model.families.ModPositioningNamingFamily;
import com.intellij.database.model.families.NamingIdentifyingFamily;
import com.intellij.database.model.meta.BasicMetaPropertyId;
import com.intellij.database.model.meta.BasicMetaReferenceId;
import com.intellij.database.model.properties.PropertyConverter;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface PgGPlumBaseAggregate extends PgBaseObjectWithOwner, PgBaseAggregate {
  /**
   * Delegates to the parent, so the schema and the parent never differ.
   */
  @Override
  default @Nullable PgGPlumBaseSchema getSchema() {
    return getParent();
  }

  @Override
  @Nullable PgGPlumBaseSchema getParent();

  /**
   * The default reports no parent family, so callers must handle null.
   */
  @Override
  default @Nullable NamingIdentifyingFamily<@NotNull ? extends PgGPlumBaseAggregate> getParentFamily() {
    return null;
  }

  /**
   * Narrows the inherited argument family so that its elements are this dialect's aggregate
   * arguments.
   */
  @Override
  @NotNull ModPositioningNamingFamily<@NotNull ? extends PgGPlumBaseAggregateArgument> getArguments();

  /**
   * The sort operator is held as this id, as a name and as the resolved getSortOperatorRef.
   * Setters are declared only for the id and the name.
   */
  long getSortOperatorId();

  @Nullable
  String getSortOperator();

  @NotNull
  PgAggregateKind getAggregateKind();

  /**
   * Held as a primitive int, stored under DIRECT_ARGS with an int converter.
   */
  int getDirectArgs();

  @Nullable PgGPlumBaseOperator getSortOperatorRef();

  void setSortOperatorId(long sortOperatorId);

  void setSortOperator(@Nullable String sortOperator);

  /**
   * Takes a non-null kind, matching the non-null getter.
   */
  void setAggregateKind(@NotNull PgAggregateKind aggregateKind);

  void setDirectArgs(int directArgs);

  /**
   * Each property id reuses the name of its getter and pairs it with a converter: long, string,
   * the dialect's aggregate-kind converter, or int.
   */
  BasicMetaPropertyId<Long> SORT_OPERATOR_ID = BasicMetaPropertyId.create("SortOperatorId", PropertyConverter.T_LONG);
  BasicMetaPropertyId<String> SORT_OPERATOR = BasicMetaPropertyId.create("SortOperator", PropertyConverter.T_STRING);
  BasicMetaPropertyId<PgAggregateKind> AGGREGATE_KIND =
    BasicMetaPropertyId.create("AggregateKind", PgGPlumBasePropertyConverter.T_PG_AGGREGATE_KIND);
  BasicMetaPropertyId<Integer> DIRECT_ARGS = BasicMetaPropertyId.create("DirectArgs", PropertyConverter.T_INT);
  /**
   * Names the link to the resolved sort operator, apart from the SORT_OPERATOR and
   * SORT_OPERATOR_ID values.
   */
  BasicMetaReferenceId<PgGPlumBaseOperator> SORT_OPERATOR_REF_REF =
    BasicMetaReferenceId.create("SortOperatorRef", PgGPlumBaseOperator.class);
}
