package com.intellij.lang.javascript.psi.ecma6;

import com.intellij.lang.javascript.psi.JSElement;
import com.intellij.util.ArrayFactory;

/**
 * A member of an object type or interface body: a property, method, call or index signature.
 */
public interface TypeScriptTypeMember extends JSElement {
  TypeScriptTypeMember[] EMPTY_ARRAY = new TypeScriptTypeMember[0];
  /**
   * A count of zero shares the one empty array. Any other count makes a new array of that size.
   */
  ArrayFactory<TypeScriptTypeMember> ARRAY_FACTORY = count -> count == 0 ? EMPTY_ARRAY : new TypeScriptTypeMember[count];
}
