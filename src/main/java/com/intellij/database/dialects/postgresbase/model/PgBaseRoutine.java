/*
 * Declares the model of a function or procedure: argument and result definitions as text, language
 * name, routine kind, volatility and whether it returns a set. It adds these to a catalog object
 * with a state number, a schema object, an overloadable and a source-aware element. None of its
 * own accessors has a default. Each has a property key: the kind and volatility enums go through
 * the PostgreSQL converter, the rest through the basic string and boolean converters.
 */
package com.intellij.database.dialects.postgresbase.model;

import com.intellij.database.dialects.postgresbase.model.properties.PgBasePropertyConverter;
import com.intellij.database.dialects.postgresbase.model.properties.PgRoutineKind;
import com.intellij.database.dialects.postgresbase.model.properties.PgVolatilityKind;
import com.intellij.database.model.basic.BasicModSchemaObject;
import com.intellij.database.model.basic.BasicModSourceAware;
import com.intellij.database.model.basic.BasicOverloadable;
import com.intellij.database.model.meta.BasicMetaPropertyId;
import com.intellij.database.model.properties.PropertyConverter;

/** A function or procedure of a PostgreSQL-like database. */
public interface PgBaseRoutine extends PgBaseCatalogObject, BasicModSchemaObject, BasicOverloadable, BasicModSourceAware {
  /**
   * The arguments are one definition string here, not a family of argument elements as in
   * PgBaseAggregate.
   */
  String getArgumentsDefinition();
  void setArgumentsDefinition(String argumentsDefinition);
  String getLanguageName();
  void setLanguageName(String languageName);
  PgRoutineKind getPgRoutineKind();
  void setPgRoutineKind(PgRoutineKind pgRoutineKind);
  String getResultsDefinition();
  void setResultsDefinition(String resultsDefinition);
  boolean isReturnsSet();
  void setReturnsSet(boolean returnsSet);
  PgVolatilityKind getVolatilityKind();
  void setVolatilityKind(PgVolatilityKind volatilityKind);

  BasicMetaPropertyId<String> ARGUMENTS_DEFINITION = BasicMetaPropertyId.create("ArgumentsDefinition", PropertyConverter.T_STRING);
  BasicMetaPropertyId<String> LANGUAGE_NAME = BasicMetaPropertyId.create("LanguageName", PropertyConverter.T_STRING);
  BasicMetaPropertyId<PgRoutineKind> PG_ROUTINE_KIND = BasicMetaPropertyId.create("PgRoutineKind", PgBasePropertyConverter.T_PG_ROUTINE_KIND);
  BasicMetaPropertyId<String> RESULTS_DEFINITION = BasicMetaPropertyId.create("ResultsDefinition", PropertyConverter.T_STRING);
  BasicMetaPropertyId<Boolean> RETURNS_SET = BasicMetaPropertyId.create("ReturnsSet", PropertyConverter.T_BOOLEAN);
  BasicMetaPropertyId<PgVolatilityKind> VOLATILITY_KIND = BasicMetaPropertyId.create("VolatilityKind", PgBasePropertyConverter.T_PG_VOLATILITY_KIND);
}
