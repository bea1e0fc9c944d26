package com.intellij.lang.javascript.psi.ecma6;

import com.intellij.lang.javascript.psi.JSElement;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * A template literal type: `a${B}c`; its texts are the literal parts.
 */
public interface TypeScriptTemplateLiteralType extends JSElement {
  /**
   * For `a${B}c` these are a and c.
   */
  @NotNull
  List<String> getTexts();
}
