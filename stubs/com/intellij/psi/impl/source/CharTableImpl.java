// Stand-in for the IDE platform's CharTableImpl: text is kept as it is, without interning.
package com.intellij.psi.impl.source;

import com.intellij.util.CharTable;

public class CharTableImpl implements CharTable {
  @Override
  public CharSequence intern(CharSequence baseText, int startOffset, int endOffset) {
    return baseText.subSequence(startOffset, endOffset).toString();
  }
}
