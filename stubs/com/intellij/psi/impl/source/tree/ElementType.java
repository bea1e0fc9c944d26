// Stand-in for the IDE platform's ElementType (sets of Java element types): only what this project calls.
package com.intellij.psi.impl.source.tree;

import com.intellij.psi.JavaTokenType;
import com.intellij.psi.tree.TokenSet;

public interface ElementType {
  TokenSet JAVA_COMMENT_BIT_SET = TokenSet.create(JavaTokenType.END_OF_LINE_COMMENT, JavaTokenType.C_STYLE_COMMENT);
}
