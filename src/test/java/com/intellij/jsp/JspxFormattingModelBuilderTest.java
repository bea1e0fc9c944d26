/*
 * Checks the block tree that the JSPX formatter builds for a small document. The root block spans
 * the whole file, and white space gets no block. The root tag's pieces sit at no indent, while the
 * nested jsp:text tag as a whole gets a normal indent.
 */
package com.intellij.jsp;

import com.intellij.formatting.Block;
import com.intellij.formatting.FormattingContext;
import com.intellij.formatting.Indent;
import com.intellij.lang.jspx.JspxLanguageImpl;
import com.intellij.psi.codeStyle.CodeStyleSettings;
import com.intellij.psi.jsp.JspFile;
import org.junit.jupiter.api.Test;

import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

class JspxFormattingModelBuilderTest {
  @Test
  void tagContentIsIndentedAndWhiteSpaceGetsNoBlock() {
    // The leading space and the line breaks are white space that must get no block.
    String text = " <jsp:root>\n  <jsp:text>Hi</jsp:text>\n</jsp:root>";
    JspFile file = new JspTestPages().page("index.jspx", JspxLanguageImpl.INSTANCE, text);

    Block rootBlock = new JspxFormattingModelBuilder()
      .createModel(FormattingContext.create(file, new CodeStyleSettings())).getRootBlock();

    assertEquals(file.getTextRange(), rootBlock.getTextRange());
    // the page's document and the root tag around its content
    List<Block> top = rootBlock.getSubBlocks().get(0).getSubBlocks().get(0).getSubBlocks();
    // Only the root tag is left at this level, since the leading space gets no block.
    assertEquals(1, top.size());
    assertSame(Indent.getNoneIndent(), top.get(0).getIndent());
    List<Block> content = top.get(0).getSubBlocks();
    // The root tag splits into its name tokens, while the child tag stays one block; each block's
    // text is read back from the source by its range.
    assertEquals(List.of("<", "jsp:root", ">", "<jsp:text>Hi</jsp:text>", "</", "jsp:root", ">"),
                 content.stream().map(b -> b.getTextRange().substring(text)).toList());
    // Index 3 is the jsp:text child tag, the only content block expected to be indented.
    assertSame(Indent.getNormalIndent(), content.get(3).getIndent());
  }
}
