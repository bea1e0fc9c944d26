/*
 * Models a foreign data wrapper that belongs to a database and has an owner. It holds a child
 * family of foreign servers. It keeps a handler routine and a validator routine, each both as a
 * name with a separate schema name and as a resolved routine reference. It also carries a list of
 * option strings. The closing constants register the handler and validator names and their routine
 * links for generic model access.
 */
package com.intellij.database.dialects.postgresgreenplumbase.model;

import com.intellij.database.model.families.ModNamingIdentifyingFamily;
import com.intellij.database.model.families.NamingIdentifyingFamily;
import com.intellij.database.model.meta.BasicMetaPropertyId;
import com.intellij.database.model.meta.BasicMetaReferenceId;
import com.intellij.database.model.properties.PropertyConverter;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface PgGPlumBaseForeignDataWrapper extends PgGPlumBaseCatalogObject, PgGPlumBaseObjectWithOwner {
  /**
   * Delegates to the parent, so the database and the parent never differ.
   */
  @Override
  default @Nullable PgGPlumBaseDatabase getDatabase() {
    return getParent();
  }

  @Override
  @Nullable PgGPlumBaseDatabase getParent();

  @Override
  default @Nullable NamingIdentifyingFamily<@NotNull ? extends PgGPlumBaseForeignDataWrapper> getParentFamily() {
    return null;
  }

  /**
   * Foreign servers are children of the wrapper, held in a named family typed to this dialect's
   * server interface.
   */
  @NotNull ModNamingIdentifyingFamily<@NotNull ? extends PgGPlumBaseForeignServer> getForeignServers();

  @Nullable
  String getHandler();

  /**
   * The schema is held apart from the handler name. getHandlerRef is the resolved routine that
   * combines them.
   */
  @Nullable
  String getHandlerSchema();

  @Nullable
  String getValidator();

  /**
   * Mirrors the handler pair: a name, a schema and the resolved getValidatorRef.
   */
  @Nullable
  String getValidatorSchema();

  /**
   * Options are kept as plain strings in a non-null list.
   */
  @NotNull
  List<String> getOptions();

  @Nullable PgGPlumBaseRoutine getHandlerRef();

  @Nullable PgGPlumBaseRoutine getValidatorRef();

  void setHandler(@Nullable String handler);

  void setHandlerSchema(@Nullable String handlerSchema);

  void setValidator(@Nullable String validator);

  void setValidatorSchema(@Nullable String validatorSchema);

  /**
   * The overloads accept either a non-null list or varargs strings.
   */
  void setOptions(@NotNull List<String> options);

  void setOptions(String... options);

  /**
   * Property ids are declared here only for the handler and validator names, each with the string
   * converter.
   */
  BasicMetaPropertyId<String> HANDLER = BasicMetaPropertyId.create("Handler", PropertyConverter.T_STRING);
  BasicMetaPropertyId<String> VALIDATOR = BasicMetaPropertyId.create("Validator", PropertyConverter.T_STRING);
  /**
   * These reference ids name the resolved handler and validator routine links.
   */
  BasicMetaReferenceId<PgGPlumBaseRoutine> HANDLER_REF_REF = BasicMetaReferenceId.create("HandlerRef", PgGPlumBaseRoutine.class);
  BasicMetaReferenceId<PgGPlumBaseRoutine> VALIDATOR_REF_REF = BasicMetaReferenceId.create("ValidatorRef", PgGPlumBaseRoutine.class);
}
