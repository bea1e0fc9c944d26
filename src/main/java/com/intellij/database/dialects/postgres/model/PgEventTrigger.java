/*
 * Models an event trigger owned by a database. It holds the event name, a set of tags and the id
 * of the routine it calls, and a reference getter yields that PgRoutine.
 */
package com.intellij.database.dialects.postgres.model;

import com.intellij.database.dialects.postgresgreenplumbase.model.PgGPlumBaseCatalogObject;
import com.intellij.database.model.families.NamingIdentifyingFamily;
import com.intellij.database.model.meta.BasicMetaPropertyId;
import com.intellij.database.model.meta.BasicMetaReferenceId;
import com.intellij.database.model.properties.PropertyConverter;

import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface PgEventTrigger extends PgGPlumBaseCatalogObject {
  /**
   * Database and parent are the same object, so a trigger with no parent also has no database.
   */
  @Override
  @Nullable
  default PgDatabase getDatabase() {
    return getParent();
  }
  @Nullable
  @Override
  PgDatabase getParent();
  @Override
  @Nullable
  default NamingIdentifyingFamily<? extends @NotNull PgEventTrigger> getParentFamily() {
    return null;
  }
  @Nullable
  String getEvent();
  /**
   * The tag set is non-null in both getter and setter, so having no tags means an empty set rather
   * than null.
   */
  @NotNull
  Set<String> getTags();
  /**
   * Only the id can be set; getCallRoutine has no setter here and may return null.
   */
  long getCallRoutineId();
  @Nullable
  PgRoutine getCallRoutine();
  void setEvent(@Nullable String event);
  void setTags(@NotNull Set<String> tags);
  void setCallRoutineId(long callRoutineId);
  /**
   * Only the event and the tags have meta keys in this interface; the routine id has none.
   */
  BasicMetaPropertyId<String> EVENT = BasicMetaPropertyId.create("Event", PropertyConverter.T_STRING);
  BasicMetaPropertyId<Set<String>> TAGS = BasicMetaPropertyId.create("Tags", PropertyConverter.T_SET_OF_STRING);
}
