package com.intellij.lang.javascript.psi.ecma6;

import com.intellij.lang.ecmascript6.psi.JSExportAssignment;
import org.jetbrains.annotations.Nullable;

/**
 * export = x: the module is the value x.
 */
public interface TypeScriptExportAssignment extends JSExportAssignment {
  /** The name the assignment exports (the x of export = x); null when it exports an expression other than a name. */
  @Nullable
  String getInitializerReference();
}
