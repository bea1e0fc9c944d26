/*
 * Models a PostgreSQL function or procedure: its arguments as a positioning family, its flags,
 * cost and rows, its language, and text definitions of its arguments and results. Most attributes
 * are getter/setter pairs, and the constants at the end name those that are stored as text through
 * converters. Two kinds sit side by side, the generic DasRoutine.Kind and the PostgreSQL-specific
 * PgRoutineKind, each with its own setter. The language is held both as a stored name and as a
 * reference to a PgLanguage element.
 */
package com.intellij.database.dialects.postgres.model;

import com.intellij.database.model.meta.BasicMetaReferenceId;
import com.intellij.database.dialects.postgresbase.model.properties.PgBasePropertyConverter;

import com.intellij.database.model.meta.BasicMetaPropertyId;
import com.intellij.database.model.properties.PropertyConverter;

import com.intellij.database.dialects.postgres.model.properties.PgRoutineConcurrencyKind;
import com.intellij.database.dialects.postgresbase.model.properties.PgRoutineKind;
import com.intellij.database.dialects.postgresbase.model.properties.PgVolatilityKind;
import com.intellij.database.model.DasRoutine;
import com.intellij.database.model.families.ModPositioningNamingFamily;
import com.intellij.database.model.properties.SourceError;
import java.util.List;

import com.intellij.database.dialects.postgresgreenplumbase.model.PgGPlumBaseRoutine;

/** A function or procedure of a PostgreSQL database. */
public interface PgRoutine extends PgGPlumBaseRoutine, com.intellij.database.model.basic.BasicModSourceAware {
  /**
   * The default drops the text it is given, so a routine keeps source text from this call only
   * where an implementation overrides it.
   */
  default void setSourceText(@org.jetbrains.annotations.Nullable com.intellij.database.script.CompositeText sourceText) { }

  /**
   * The generic routine kind; getPgRoutineKind below carries the PostgreSQL-specific kind under
   * its own property id.
   */
  DasRoutine.Kind getRoutineKind();
  void setRoutineKind(DasRoutine.Kind routineKind);
  boolean isDeterministic();
  void setDeterministic(boolean deterministic);
  boolean isObfuscated();
  void setObfuscated(boolean obfuscated);
  boolean isWithDebugInfo();
  void setWithDebugInfo(boolean withDebugInfo);
  /**
   * Arguments are PgRoutineArgument elements in a positioning naming family, each of which may
   * carry a variadic flag.
   */
  ModPositioningNamingFamily<? extends PgRoutineArgument> getArguments();
  String getOwner();
  void setOwner(String owner);
  boolean isFaceless();
  void setFaceless(boolean faceless);
  /**
   * The source text length is a separate int property, set apart from the text that the default
   * setter discards.
   */
  int getSourceTextLength();
  void setSourceTextLength(int sourceTextLength);
  List<SourceError> getErrors();
  void setErrors(List<SourceError> errors);
  boolean isInvalid();
  void setInvalid(boolean invalid);
  PgRoutineKind getPgRoutineKind();
  void setPgRoutineKind(PgRoutineKind pgRoutineKind);
  PgVolatilityKind getVolatilityKind();
  void setVolatilityKind(PgVolatilityKind volatilityKind);
  String getArgumentsDefinition();
  void setArgumentsDefinition(String argumentsDefinition);
  String getResultsDefinition();
  void setResultsDefinition(String resultsDefinition);
  List<String> getConfigurationParameters();
  void setConfigurationParameters(List<String> configurationParameters);
  /**
   * Wraps the values with Arrays.asList, so the list passed on is fixed-size and backed by the
   * array. Calling it with no values passes an empty list, and a null array throws
   * NullPointerException.
   */
  default void setConfigurationParameters(String... configurationParameters) { setConfigurationParameters(java.util.Arrays.asList(configurationParameters)); }
  boolean isReturnsSet();
  void setReturnsSet(boolean returnsSet);
  boolean isStrict();
  void setStrict(boolean strict);
  boolean isSecurityDefiner();
  void setSecurityDefiner(boolean securityDefiner);
  boolean isLeakproof();
  void setLeakproof(boolean leakproof);
  /**
   * Cost and rows are floats, stored through COST and ROWS with PropertyConverter.T_FLOAT.
   */
  float getCost();
  void setCost(float cost);
  String getLanguageName();
  void setLanguageName(String languageName);
  float getRows();
  void setRows(float rows);
  /**
   * One of UNSAFE, RESTRICTED or SAFE, stored through CONCURRENCY_KIND as the enum's text.
   */
  PgRoutineConcurrencyKind getConcurrencyKind();
  void setConcurrencyKind(PgRoutineConcurrencyKind concurrencyKind);
  boolean isWindow();
  void setWindow(boolean window);
  /**
   * The language as an element, next to the stored name from getLanguageName; LANGUAGE_REF
   * identifies this link.
   */
  PgLanguage getLanguage();

  /**
   * Each id pairs a property name with the converter that matches its getter: List<String> with
   * T_LIST_OF_STRING, float with T_FLOAT, boolean with T_BOOLEAN.
   */
  BasicMetaPropertyId<String> ARGUMENTS_DEFINITION = BasicMetaPropertyId.create("ArgumentsDefinition", PropertyConverter.T_STRING);
  BasicMetaPropertyId<List<String>> CONFIGURATION_PARAMETERS = BasicMetaPropertyId.create("ConfigurationParameters", PropertyConverter.T_LIST_OF_STRING);
  /**
   * Uses this dialect's PgPropertyConverter, whose import method reads the text with
   * PropertyConverter.importEnum; the two kinds below use PgBasePropertyConverter instead.
   */
  BasicMetaPropertyId<PgRoutineConcurrencyKind> CONCURRENCY_KIND =
    BasicMetaPropertyId.create("ConcurrencyKind", com.intellij.database.dialects.postgres.model.properties.PgPropertyConverter.T_PG_ROUTINE_CONCURRENCY_KIND);
  BasicMetaPropertyId<Float> COST = BasicMetaPropertyId.create("Cost", PropertyConverter.T_FLOAT);
  BasicMetaPropertyId<String> LANGUAGE_NAME = BasicMetaPropertyId.create("LanguageName", PropertyConverter.T_STRING);
  BasicMetaPropertyId<Boolean> LEAKPROOF = BasicMetaPropertyId.create("Leakproof", PropertyConverter.T_BOOLEAN);
  BasicMetaPropertyId<String> RESULTS_DEFINITION = BasicMetaPropertyId.create("ResultsDefinition", PropertyConverter.T_STRING);
  BasicMetaPropertyId<Boolean> RETURNS_SET = BasicMetaPropertyId.create("ReturnsSet", PropertyConverter.T_BOOLEAN);
  BasicMetaPropertyId<Float> ROWS = BasicMetaPropertyId.create("Rows", PropertyConverter.T_FLOAT);
  BasicMetaPropertyId<Boolean> SECURITY_DEFINER = BasicMetaPropertyId.create("SecurityDefiner", PropertyConverter.T_BOOLEAN);
  BasicMetaPropertyId<Boolean> STRICT = BasicMetaPropertyId.create("Strict", PropertyConverter.T_BOOLEAN);
  BasicMetaPropertyId<Boolean> WINDOW = BasicMetaPropertyId.create("Window", PropertyConverter.T_BOOLEAN);

  BasicMetaPropertyId<PgRoutineKind> PG_ROUTINE_KIND = BasicMetaPropertyId.create("PgRoutineKind", PgBasePropertyConverter.T_PG_ROUTINE_KIND);
  BasicMetaPropertyId<PgVolatilityKind> VOLATILITY_KIND = BasicMetaPropertyId.create("VolatilityKind", PgBasePropertyConverter.T_PG_VOLATILITY_KIND);
  /**
   * Unlike the property ids, it is built from the target class PgLanguage instead of a text
   * converter.
   */
  BasicMetaReferenceId<PgLanguage> LANGUAGE_REF = BasicMetaReferenceId.create("Language", PgLanguage.class);
}
