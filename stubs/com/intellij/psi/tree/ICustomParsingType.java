// Stand-in for the IDE platform's ICustomParsingType (a token type that parses its own text): only what this project calls.
package com.intellij.psi.tree;

public interface ICustomParsingType {
  /** The node that stands for the token's text, parsed by the type itself. */
  com.intellij.lang.ASTNode parse(CharSequence text, com.intellij.util.CharTable table);
}
