package com.intellij.lang.javascript.psi;

import org.jetbrains.annotations.NotNull;

/**
 * A type seen as the set of members it exposes.
 */
public interface JSRecordType extends JSType {
  /**
   * A member of a record type: a property, an index or a call signature.
   */
  interface TypeMember {
  }

  /**
   * A call signature (a call or, with new, a construction) of a record type.
   */
  interface CallSignature extends TypeMember {
    boolean isConstruct();

    @NotNull
    JSFunctionType getFunctionType();
  }
}
