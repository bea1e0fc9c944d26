package com.intellij.jsp;

import com.intellij.formatting.Block;
import com.intellij.formatting.FormattingContext;
import com.intellij.formatting.Indent;
import com.intellij.lang.ASTFactory;
import com.intellij.lang.ASTNode;
import com.intellij.lang.jsp.NewJspLanguage;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.FileViewProvider;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.codeStyle.CodeStyleSettings;
import com.intellij.psi.impl.source.tree.CompositeElement;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.xml.XmlTag;
import org.junit.jupiter.api.Test;

import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

class JspxFormattingModelBuilderTest {
  private static final IElementType TEXT = new IElementType("TEXT", NewJspLanguage.getInstance());

  @Test
  void tagContentIsIndentedAndWhiteSpaceGetsNoBlock() {
    CompositeElement[] root = new CompositeElement[1];
    PsiFile file = new PsiFile() {
      @Override
      public ASTNode getNode() {
        return root[0];
      }

      @Override
      public FileViewProvider getViewProvider() {
        return new FileViewProvider() {
          @Override
          public PsiManager getManager() {
            return null;
          }

          @Override
          public VirtualFile getVirtualFile() {
            return null;
          }
        };
      }
    };
    root[0] = new CompositeElement(new IElementType("FILE", NewJspLanguage.getInstance()), node -> file);
    CompositeElement tag = new CompositeElement(new IElementType("TAG", NewJspLanguage.getInstance()), node -> new XmlTag() {
      @Override
      public String getName() {
        return "jsp:root";
      }
    });
    tag.rawAddChildren(ASTFactory.leaf(TEXT, "<jsp:root>"), ASTFactory.leaf(TEXT, "\n  "), ASTFactory.leaf(TEXT, "Hi"),
                       ASTFactory.leaf(TEXT, "\n"), ASTFactory.leaf(TEXT, "</jsp:root>"));
    root[0].rawAddChildren(ASTFactory.leaf(TEXT, " "), tag);

    Block rootBlock = new JspxFormattingModelBuilder()
      .createModel(FormattingContext.create(file, new CodeStyleSettings())).getRootBlock();

    assertEquals(root[0].getTextRange(), rootBlock.getTextRange());
    List<Block> top = rootBlock.getSubBlocks();
    assertEquals(1, top.size());
    assertSame(Indent.getNoneIndent(), top.get(0).getIndent());
    List<Block> content = top.get(0).getSubBlocks();
    assertEquals(List.of("<jsp:root>", "Hi", "</jsp:root>"), content.stream().map(b -> b.getTextRange().substring(root[0].getText())).toList());
    assertSame(Indent.getNormalIndent(), content.get(1).getIndent());
  }
}
