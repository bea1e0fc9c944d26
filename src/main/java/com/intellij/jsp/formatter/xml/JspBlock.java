/*
 * Wraps a node and its descendants as formatting blocks, building each level's children only when
 * first asked for. The wrap, alignment and indent come from whoever creates a block; the policy
 * decides whether a node's children are indented.
 */
package com.intellij.jsp.formatter.xml;

import com.intellij.formatting.Alignment;
import com.intellij.formatting.Block;
import com.intellij.formatting.Indent;
import com.intellij.formatting.Wrap;
import com.intellij.jsp.JspFormattingPolicy;
import com.intellij.lang.ASTNode;
import com.intellij.openapi.util.TextRange;

import java.util.ArrayList;
import java.util.List;

/**
 * A formatting block of a JSP document: one a tree node, with a block for each child that is not white space. Children
 * get their indent from the policy.
 */
public class JspBlock implements Block {
  private final ASTNode myNode;
  private final Wrap myWrap;
  private final Alignment myAlignment;
  private final JspFormattingPolicy myPolicy;
  private final Indent myIndent;
  private final TextRange myTextRange;
  /**
   * Null until the first getSubBlocks call, then reused on every later call.
   */
  private List<Block> mySubBlocks;

  public JspBlock(ASTNode node, Wrap wrap, Alignment alignment, JspFormattingPolicy policy, Indent indent, TextRange textRange) {
    myNode = node;
    myWrap = wrap;
    myAlignment = alignment;
    myPolicy = policy;
    myIndent = indent;
    myTextRange = textRange;
  }

  @Override
  public TextRange getTextRange() {
    // A null range falls back to the node's own range; child blocks are always made with null, so
    // each spans its whole node.
    return myTextRange != null ? myTextRange : myNode.getTextRange();
  }

  @Override
  public List<Block> getSubBlocks() {
    if (mySubBlocks == null) {
      final List<Block> result = new ArrayList<>();
      // One indent is chosen per parent and shared by all of its children.
      final Indent childIndent = myPolicy.indentChildrenOf(myNode) ? Indent.getNormalIndent() : Indent.getNoneIndent();
      for (ASTNode child = myNode.getFirstChildNode(); child != null; child = child.getTreeNext()) {
        // Children whose text trims to nothing, such as a newline followed by spaces, get no
        // block.
        if (child.getText().trim().isEmpty()) continue;
        // Children get no wrap or alignment.
        result.add(new JspBlock(child, null, null, myPolicy, childIndent, null));
      }
      mySubBlocks = result;
    }
    return mySubBlocks;
  }

  @Override
  public Indent getIndent() {
    return myIndent;
  }

  @Override
  public Wrap getWrap() {
    return myWrap;
  }

  @Override
  public Alignment getAlignment() {
    return myAlignment;
  }
}
