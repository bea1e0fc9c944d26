// Stand-in for the IDE platform's ILazyParseableElementType (a token type parsed when first read): only what this project calls.
package com.intellij.psi.tree;

import com.intellij.lang.Language;

public class ILazyParseableElementType extends IElementType {
  public ILazyParseableElementType(String debugName, Language language) {
    super(debugName, language);
  }
}
