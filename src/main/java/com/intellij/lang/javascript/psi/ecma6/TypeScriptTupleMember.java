package com.intellij.lang.javascript.psi.ecma6;

import com.intellij.lang.javascript.psi.JSElement;
import org.jetbrains.annotations.Nullable;

/**
 * A member of a tuple type, possibly named, optional or spread.
 */
public interface TypeScriptTupleMember extends JSElement {
  /**
   * True for a spread member such as ...C.
   */
  boolean isSpread();

  /**
   * True for B? in [A, B?].
   */
  boolean isOptional();

  @Nullable
  String getTupleMemberName();
}
