/*
 * Declares the model of an aggregate function: its arguments, its transition and final functions,
 * the data type of its transition state and the initial value of that state. Each of the two
 * functions appears as a string, a numeric id and an element. Each also has property or reference
 * keys that name it and choose how its values are stored.
 */
package com.intellij.database.dialects.postgresbase.model;

import com.intellij.database.model.meta.BasicMetaPropertyId;
import com.intellij.database.model.meta.BasicMetaReferenceId;
import com.intellij.database.model.properties.PropertyConverter;

import com.intellij.database.model.basic.BasicOverloadable;

import com.intellij.database.model.DataType;
import com.intellij.database.model.basic.BasicElement;

import com.intellij.database.model.basic.BasicModIdentifiedElement;
import com.intellij.database.model.basic.BasicModNamedElement;
import com.intellij.database.model.basic.BasicModSchemaObject;
import com.intellij.database.model.families.ModPositioningNamingFamily;

import org.jetbrains.annotations.NotNull;

/** An aggregate function of a PostgreSQL-like database. */
public interface PgBaseAggregate extends BasicModSchemaObject, BasicModIdentifiedElement, BasicOverloadable {
  @NotNull ModPositioningNamingFamily<? extends BasicModNamedElement> getArguments();

  /**
   * Getters default to null or zero and setters to doing nothing, so a value set on an
   * implementation that does not override both reads back as null or zero. The element forms have
   * getters only.
   */
  default String getFinal() { return null; }
  default long getFinalId() { return 0; }
  default BasicElement getFinalRef() { return null; }
  default String getInitialValue() { return null; }
  default String getTransition() { return null; }
  default DataType getTransitionDataType() { return null; }
  default long getTransitionId() { return 0; }
  default BasicElement getTransitionRef() { return null; }
  default void setFinal(String finnal) { }
  default void setFinalId(long finalId) { }
  default void setInitialValue(String initialValue) { }
  default void setTransition(String transition) { }
  default void setTransitionDataType(DataType transitionDataType) { }
  default void setTransitionId(long transitionId) { }

  BasicMetaPropertyId<String> FINAL = BasicMetaPropertyId.create("Final", PropertyConverter.T_STRING);
  BasicMetaPropertyId<Long> FINAL_ID = BasicMetaPropertyId.create("FinalId", PropertyConverter.T_LONG);
  BasicMetaPropertyId<String> INITIAL_VALUE = BasicMetaPropertyId.create("InitialValue", PropertyConverter.T_STRING);
  BasicMetaPropertyId<String> TRANSITION = BasicMetaPropertyId.create("Transition", PropertyConverter.T_STRING);
  BasicMetaPropertyId<DataType> TRANSITION_DATA_TYPE = BasicMetaPropertyId.create("TransitionDataType", PropertyConverter.T_DATA_TYPE);
  BasicMetaPropertyId<Long> TRANSITION_ID = BasicMetaPropertyId.create("TransitionId", PropertyConverter.T_LONG);
  /**
   * Reference keys are created with an element class, where the property keys above take a
   * PropertyConverter type.
   */
  BasicMetaReferenceId<BasicElement> FINAL_REF_REF = BasicMetaReferenceId.create("FinalRef", BasicElement.class);
  BasicMetaReferenceId<BasicElement> TRANSITION_REF_REF = BasicMetaReferenceId.create("TransitionRef", BasicElement.class);
}
