/*
 * Adds introspection data to a schema: a timestamp and a version, each with a getter default and a
 * property id.
 */
package com.intellij.database.model.basic;

import com.intellij.database.model.properties.PropertyConverter;
import com.intellij.database.model.meta.BasicMetaPropertyId;
import java.util.Date;

/** A schema of a model. */
public interface BasicSchema extends BasicMateNamespace {

  /**
   * A schema that carries neither value returns null and 0.
   */
  default Date getIntrospectionTimestamp() { return null; }
  default int getIntrospectionVersion() { return 0; }
  /**
   * These ids use date and int converters, matching the getters' types.
   */
  BasicMetaPropertyId<Date> INTROSPECTION_TIMESTAMP = BasicMetaPropertyId.create("IntrospectionTimestamp", PropertyConverter.T_DATE);
  BasicMetaPropertyId<Integer> INTROSPECTION_VERSION = BasicMetaPropertyId.create("IntrospectionVersion", PropertyConverter.T_INT);
}
