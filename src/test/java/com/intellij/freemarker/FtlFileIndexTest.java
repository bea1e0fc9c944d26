package com.intellij.freemarker;

import com.intellij.freemarker.psi.FtlCompositeElementTypes;
import com.intellij.freemarker.psi.FtlElementTypes;
import com.intellij.freemarker.psi.FtlLanguage;
import com.intellij.freemarker.psi.FtlXmlRootTag;
import com.intellij.freemarker.psi.directives.FtlImportDirective;
import com.intellij.freemarker.psi.directives.FtlSignatureDirective;
import com.intellij.freemarker.psi.files.FtlFile;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiComment;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.PsiFile;
import com.intellij.psi.impl.source.tree.CompositeElement;
import com.intellij.psi.tree.IElementType;
import com.intellij.util.indexing.FileContent;
import com.intellij.util.io.DataExternalizer;
import org.jetbrains.annotations.NotNull;
import org.junit.jupiter.api.Test;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static com.intellij.freemarker.psi.FtlTrees.*;
import static org.junit.jupiter.api.Assertions.*;

class FtlFileIndexTest {
  private static final IElementType DIRECTIVE = new IElementType("DIRECTIVE", FtlLanguage.INSTANCE);

  private static CompositeElement directive(java.util.function.Function<ASTNode, com.intellij.psi.PsiElement> psi, String kind, String name) {
    return node(DIRECTIVE, psi, leaf(FtlElementTypes.DIRECTIVE_NAME, kind), leaf(FtlElementTypes.IDENTIFIER, name));
  }

  private static FtlFile template(String text) {
    CompositeElement include = directive(FtlImportDirective::new, "import", "ns");
    include.rawAddChildren(node(FtlCompositeElementTypes.STRING_LITERAL, leaf(FtlElementTypes.TEMPLATE_TEXT, "\"\\lib\\a.ftl\"")));
    CompositeElement relative = directive(FtlImportDirective::new, "import", "rel");
    relative.rawAddChildren(node(FtlCompositeElementTypes.STRING_LITERAL, leaf(FtlElementTypes.TEMPLATE_TEXT, "\"b.ftl\"")));
    CompositeElement macro = directive(FtlSignatureDirective::new, "macro", "m");
    macro.rawAddChildren(directive(FtlSignatureDirective::new, "function", "f"));
    CompositeElement root = node(FtlCompositeElementTypes.ROOT_TAG, FtlXmlRootTag::new, include, relative, macro);
    CompositeElement comment = node(new IElementType("COMMENT", FtlLanguage.INSTANCE), n -> new PsiComment() {
      @Override public ASTNode getNode() { return n; }
      @Override public String getText() { return "<#-- @ftlroot \"templates\" -->"; }
      @Override public void accept(@NotNull PsiElementVisitor visitor) { visitor.visitComment(this); }
    });
    FtlFile file = new FtlFile() {
      private final ASTNode myNode = node(new IElementType("FILE", FtlLanguage.INSTANCE), n -> this, comment, root);

      @Override public ASTNode getNode() { return myNode; }
      @Override public String getText() { return text; }
    };
    return file;
  }

  private static Map<FtlFileIndex.FtlIndexKey, FtlIndexInfo> index(PsiFile file) {
    return new FtlFileIndex().getIndexer().map(new FileContent() {
      @Override
      public PsiFile getPsiFile() {
        return file;
      }
    });
  }

  @Test
  void indexesAbsoluteIncludesCallablesAndRoots() throws Exception {
    Map<FtlFileIndex.FtlIndexKey, FtlIndexInfo> map = index(template("<#import \"\\lib\\a.ftl\" as ns>"));
    assertTrue(map.containsKey(FtlFileIndex.FtlIndexKey.USUAL_FILE));
    FtlIndexInfo info = map.get(FtlFileIndex.FtlIndexKey.DATA);
    assertEquals(new FtlIndexInfo(List.of("/lib/a.ftl"), Set.of("m"), Set.of("f"), Set.of("templates")), info);

    DataExternalizer<FtlIndexInfo> externalizer = new FtlFileIndex().getValueExternalizer();
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    externalizer.save(new DataOutputStream(bytes), info);
    externalizer.save(new DataOutputStream(bytes), null);
    DataInputStream in = new DataInputStream(new ByteArrayInputStream(bytes.toByteArray()));
    assertEquals(info, externalizer.read(in));
    assertNull(externalizer.read(in));
  }

  @Test
  void markedTemplatesAreImplicitlyIncludedAndOtherFilesGiveNoKeys() {
    assertTrue(index(template(FtlFileIndex.ANGLE_IMPLICIT_INCLUDE_MARKER + "x")).containsKey(FtlFileIndex.FtlIndexKey.IMPLICITLY_INCLUDED));
    assertEquals(Map.of(), index(new PsiFile() {}));
  }
}
