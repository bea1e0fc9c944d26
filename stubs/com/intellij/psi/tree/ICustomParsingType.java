// Stand-in for the IDE platform's ICustomParsingType (a token type that parses its own text): only what this project calls.
package com.intellij.psi.tree;

public interface ICustomParsingType {
}
