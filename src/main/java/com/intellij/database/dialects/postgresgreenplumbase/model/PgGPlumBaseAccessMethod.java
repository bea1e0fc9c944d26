/*
 * Models an index access method that belongs to a database. The database is reached through the
 * parent link. The handler is held three ways: as a name, as a numeric id and as a resolved
 * routine reference. The trailing constants pair each stored value with a name and a converter, so
 * generic model code can read or write it by id instead of through the typed getters.
 */
package com.intellij.database.dialects.postgresgreenplumbase.model;

import com.intellij.database.dialects.postgresgreenplumbase.model.properties.PgAccessMethodType;
import com.intellij.database.dialects.postgresgreenplumbase.model.properties.PgGPlumBasePropertyConverter;
import com.intellij.database.model.families.NamingIdentifyingFamily;
import com.intellij.database.model.meta.BasicMetaPropertyId;
import com.intellij.database.model.meta.BasicMetaReferenceId;
import com.intellij.database.model.properties.PropertyConverter;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface PgGPlumBaseAccessMethod extends PgGPlumBaseCatalogObject {
  /**
   * Delegates to the parent, so a detached object returns null here as well.
   */
  @Override
  default @Nullable PgGPlumBaseDatabase getDatabase() {
    return getParent();
  }

  @Override
  @Nullable PgGPlumBaseDatabase getParent();

  /**
   * The default reports no parent family, so callers must handle null.
   */
  @Override
  default @Nullable NamingIdentifyingFamily<@NotNull ? extends PgGPlumBaseAccessMethod> getParentFamily() {
    return null;
  }

  @Nullable
  String getHandler();

  /**
   * Being a primitive long, this value cannot be null; nothing here defines which value means no
   * handler.
   */
  long getHandlerId();

  @NotNull
  PgAccessMethodType getType();

  /**
   * Holds the resolved form of the handler name and id, and may be null, which callers must
   * handle.
   */
  @Nullable PgGPlumBaseRoutine getHandlerRef();

  void setHandler(@Nullable String handler);

  void setHandlerId(long handlerId);

  void setType(@NotNull PgAccessMethodType type);

  BasicMetaPropertyId<String> HANDLER = BasicMetaPropertyId.create("Handler", PropertyConverter.T_STRING);
  BasicMetaPropertyId<Long> HANDLER_ID = BasicMetaPropertyId.create("HandlerId", PropertyConverter.T_LONG);
  BasicMetaPropertyId<PgAccessMethodType> TYPE =
    BasicMetaPropertyId.create("Type", PgGPlumBasePropertyConverter.T_PG_ACCESS_METHOD_TYPE);
  /**
   * Identifies the link to the handler routine, kept apart from HANDLER and HANDLER_ID, which
   * store the raw name and id.
   */
  BasicMetaReferenceId<PgGPlumBaseRoutine> HANDLER_REF_REF = BasicMetaReferenceId.create("HandlerRef", PgGPlumBaseRoutine.class);
}
