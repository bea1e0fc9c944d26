/*
 * Holds one parameter of a function type: an optional name and type, the optional and rest flags,
 * and whether the type was written or inferred. Equality and hashing use the name, type and two
 * flags but not the written-or-inferred flag. So a written and an inferred parameter that agree
 * otherwise are equal.
 */
package com.intellij.lang.javascript.psi.types;

import com.intellij.lang.javascript.psi.JSParameterTypeDecorator;
import com.intellij.lang.javascript.psi.JSType;

import java.util.Objects;

import org.jetbrains.annotations.Nullable;

/**
 * A parameter of a function type, with whether its type was written (explicit) or inferred.
 */
public final class JSParameterTypeDecoratorImpl implements JSParameterTypeDecorator {
  @Nullable private final String myName;
  @Nullable private final JSType myType;
  private final boolean myOptional;
  private final boolean myRest;
  private final boolean myExplicitlyDeclared;

  public JSParameterTypeDecoratorImpl(@Nullable String name, @Nullable JSType type, boolean optional, boolean rest, boolean explicitlyDeclared) {
    myName = name;
    myType = type;
    myOptional = optional;
    myRest = rest;
    myExplicitlyDeclared = explicitlyDeclared;
  }

  @Override
  @Nullable
  public String getName() {
    return myName;
  }

  @Override
  @Nullable
  public JSType getSimpleType() {
    return myType;
  }

  @Override
  public boolean isOptional() {
    return myOptional;
  }

  @Override
  public boolean isRest() {
    return myRest;
  }

  public boolean isExplicitlyDeclared() {
    return myExplicitlyDeclared;
  }

  @Override
  public boolean equals(Object o) {
    // Types compare by equals, not by type equivalence; name and type may each be null, and null
    // matches only null.
    return o instanceof JSParameterTypeDecoratorImpl other && myOptional == other.myOptional && myRest == other.myRest &&
           Objects.equals(myName, other.myName) && Objects.equals(myType, other.myType);
  }

  @Override
  public int hashCode() {
    return Objects.hash(myName, myType, myOptional, myRest);
  }
}
