// Stand-in for the IDE platform's JavaTokenType: only what this project calls.
package com.intellij.psi;

import com.intellij.psi.tree.IElementType;

public interface JavaTokenType {
  IElementType PLUS = new IElementType("PLUS", null);
  IElementType END_OF_LINE_COMMENT = new IElementType("END_OF_LINE_COMMENT", null);
  IElementType C_STYLE_COMMENT = new IElementType("C_STYLE_COMMENT", null);
}
