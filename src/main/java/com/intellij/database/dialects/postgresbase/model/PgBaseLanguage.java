/*
 * Declares the model of a procedural language: the names and schemas of its handler, inline
 * handler and validator, and whether it is trusted. Every getter has a default returning null or
 * false, and every setter a default that drops its value, so an implementation keeps these
 * properties only by overriding them.
 */
package com.intellij.database.dialects.postgresbase.model;

import com.intellij.database.model.meta.BasicMetaPropertyId;
import com.intellij.database.model.properties.PropertyConverter;

import com.intellij.database.model.basic.BasicModIdentifiedElement;
import com.intellij.database.model.basic.BasicModNamedElement;

/** A procedural language of a PostgreSQL-like database. */
public interface PgBaseLanguage extends BasicModNamedElement, BasicModIdentifiedElement {

  /**
   * Each handler is held as a separate name and schema string, so either part can be null on its
   * own.
   */
  default String getHandlerName() { return null; }
  default String getHandlerSchema() { return null; }
  default String getInlineHandlerName() { return null; }
  default String getInlineHandlerSchema() { return null; }
  default String getValidatorName() { return null; }
  default String getValidatorSchema() { return null; }
  default boolean isTrusted() { return false; }
  default void setHandlerName(String value) { }
  default void setHandlerSchema(String handlerSchema) { }
  default void setInlineHandlerName(String value) { }
  default void setInlineHandlerSchema(String value) { }
  default void setTrusted(boolean value) { }
  default void setValidatorName(String value) { }
  default void setValidatorSchema(String validatorSchema) { }

  /**
   * Each key pairs a property name with a PropertyConverter type: strings for the names and
   * schemas, a boolean for the trusted flag.
   */
  BasicMetaPropertyId<String> HANDLER_NAME = BasicMetaPropertyId.create("HandlerName", PropertyConverter.T_STRING);
  BasicMetaPropertyId<String> INLINE_HANDLER_NAME = BasicMetaPropertyId.create("InlineHandlerName", PropertyConverter.T_STRING);
  BasicMetaPropertyId<String> INLINE_HANDLER_SCHEMA = BasicMetaPropertyId.create("InlineHandlerSchema", PropertyConverter.T_STRING);
  BasicMetaPropertyId<Boolean> TRUSTED = BasicMetaPropertyId.create("Trusted", PropertyConverter.T_BOOLEAN);
  BasicMetaPropertyId<String> VALIDATOR_NAME = BasicMetaPropertyId.create("ValidatorName", PropertyConverter.T_STRING);
}
