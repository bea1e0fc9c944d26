package com.intellij.psi.css.impl.util.editor;

import com.intellij.application.options.editor.XmlFoldingSettings;
import com.intellij.lang.folding.FoldingDescriptor;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.css.CssBlock;
import com.intellij.psi.css.CssDeclaration;
import com.intellij.psi.css.CssElementVisitor;
import com.intellij.psi.css.CssUri;
import com.intellij.psi.css.TestCssTree.*;
import com.intellij.psi.css.impl.CssElementImpl;
import com.intellij.psi.css.impl.CssElementTypes;
import com.intellij.psi.impl.source.tree.LeafPsiElement;
import org.jetbrains.annotations.NotNull;
import org.junit.jupiter.api.Test;

import java.util.Arrays;
import java.util.List;

import static com.intellij.psi.css.TestCssTree.leaf;
import static org.junit.jupiter.api.Assertions.*;

class CssFoldingBuilderTest {
  private static final class Uri extends N implements CssUri {
    Uri(String value) {
      super("url(", new N().text(value), ")");
    }

    @Override
    public String getValue() {
      return children.get(1).getText();
    }

    @Override
    public PsiElement getValueElement() {
      return children.get(1);
    }

    @Override
    public void accept(@NotNull PsiElementVisitor visitor) {
      if (visitor instanceof CssElementVisitor) ((CssElementVisitor)visitor).visitCssUri(this);
      else visitor.visitElement(this);
    }
  }

  /** A url(...) that is its own node, as the CSS tree's elements are. */
  private static final class UriNode extends CssElementImpl implements CssUri {
    UriNode(String value) {
      super(CssElementTypes.CSS_URI);
      rawAddChildren(new LeafPsiElement(CssElementTypes.CSS_URL, value));
    }

    @Override
    public String getValue() {
      return getText();
    }

    @Override
    public PsiElement getValueElement() {
      return getFirstChild();
    }
  }

  private static final class BlockNode extends CssElementImpl implements CssBlock {
    BlockNode() {
      super(CssElementTypes.CSS_IDENT);
    }

    @Override
    public CssDeclaration @NotNull [] getDeclarations() {
      return new CssDeclaration[0];
    }
  }

  private static List<String> regions(Sheet sheet) {
    String text = sheet.getText();
    Document document = () -> text;
    FoldingDescriptor[] descriptors = new CssFoldingBuilder().buildFoldRegions(sheet, document, false);
    return Arrays.stream(descriptors).map(d -> d.getRange().substring(text)).toList();
  }

  @Test
  void multiLineBlocksCommentsAndAtRuleBodiesFold() {
    Sheet sheet = new Sheet(new Stylesheet(new RulesetList(
      new Ruleset(new Selector("a"), new Block("{\n", new Declaration("top: 0"), "\n}")),
      new Ruleset(new Selector("b"), new Block("{", new Declaration("top: 0"), "}")),
      new Comment("/* one\ntwo */"),
      new Comment("/* one line */"),
      new AtRule("font-face", "@font-face ", leaf(CssElementTypes.CSS_LBRACE, "{"), "\nsrc: x\n", leaf(CssElementTypes.CSS_RBRACE, "}")),
      new Ruleset(new Selector("c"), new Block("{", new Declaration("background: ", new Uri("data:image/png;base64,AA"), new Uri("a.png")), "}")))));
    assertEquals(List.of("{\ntop: 0\n}", "/* one\ntwo */", "{\nsrc: x\n}", "data:image/png;base64,AA"), regions(sheet));
  }

  @Test
  void placeholdersShowWhatIsFolded() {
    CssFoldingBuilder builder = new CssFoldingBuilder();
    UriNode data = new UriNode("'data:image/png;base64,AA'");
    assertEquals("data:image/png", builder.getPlaceholderText(data, new TextRange(0, 1)));
    assertEquals("data", builder.getPlaceholderText(new UriNode("data:,x"), new TextRange(0, 1)));
    assertEquals("{...}", builder.getPlaceholderText(new BlockNode(), new TextRange(0, 1)));
    assertEquals("...", builder.getPlaceholderText(new UriNode("a.png"), new TextRange(0, 1)));
  }

  @Test
  void onlyDataUrisStartCollapsedAndOnlyWhenSetSo() {
    CssFoldingBuilder builder = new CssFoldingBuilder();
    assertTrue(builder.isCollapsedByDefault(new UriNode("data:,x")));
    assertFalse(builder.isCollapsedByDefault(new UriNode("a.png")));
    XmlFoldingSettings.getInstance().setCollapseDataUri(false);
    try {
      assertFalse(builder.isCollapsedByDefault(new UriNode("data:,x")));
    }
    finally {
      XmlFoldingSettings.getInstance().setCollapseDataUri(true);
    }
  }
}
