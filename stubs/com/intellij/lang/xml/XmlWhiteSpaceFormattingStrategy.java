// Stand-in for the IDE platform's XmlWhiteSpaceFormattingStrategy: only what this project calls.
package com.intellij.lang.xml;

import com.intellij.lang.ASTNode;

public class XmlWhiteSpaceFormattingStrategy {
  protected boolean isInsideTagBody(ASTNode place) {
    return false;
  }

  public boolean containsWhitespacesOnly(ASTNode node) {
    // Always false in this stub, unlike the platform, which checks the node.
    return false;
  }
}
