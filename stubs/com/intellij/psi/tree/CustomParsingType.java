// Stand-in for the IDE platform's CustomParsingType: an element type that parses its own text.
package com.intellij.psi.tree;

import com.intellij.lang.ASTNode;
import com.intellij.lang.Language;
import com.intellij.util.CharTable;

public abstract class CustomParsingType extends IElementType {
  public CustomParsingType(String debugName, Language language) {
    super(debugName, language);
  }

  public abstract ASTNode parse(CharSequence text, CharTable table);
}
