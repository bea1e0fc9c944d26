// Stand-in for the IDE platform's JavaTokenType: only what this project calls.
package com.intellij.psi;

import com.intellij.psi.tree.IElementType;

public interface JavaTokenType {
  IElementType PLUS = new IElementType("PLUS", null);
  IElementType END_OF_LINE_COMMENT = new IElementType("END_OF_LINE_COMMENT", null);
  IElementType C_STYLE_COMMENT = new IElementType("C_STYLE_COMMENT", null);
  IElementType IDENTIFIER = new IElementType("IDENTIFIER", null);
  IElementType INTEGER_LITERAL = new IElementType("INTEGER_LITERAL", null);
  IElementType DOUBLE_LITERAL = new IElementType("DOUBLE_LITERAL", null);
  IElementType CHARACTER_LITERAL = new IElementType("CHARACTER_LITERAL", null);
  IElementType STRING_LITERAL = new IElementType("STRING_LITERAL", null);
  /** One type for every keyword here (the parser reads which by its text). */
  IElementType KEYWORD = new IElementType("KEYWORD", null);
  /** One type for every operator and separator here (the parser reads which by its text). */
  IElementType OPERATION = new IElementType("OPERATION", null);
}
