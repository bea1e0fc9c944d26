// Stand-in for the IDE platform's Block: only what this project calls.
package com.intellij.formatting;

import com.intellij.openapi.util.TextRange;

import java.util.List;

public interface Block {
  TextRange getTextRange();

  List<Block> getSubBlocks();

  default Indent getIndent() {
    return null;
  }

  default Wrap getWrap() {
    return null;
  }

  default Alignment getAlignment() {
    return null;
  }
}
