package com.intellij.freemarker.psi.directives;

import com.intellij.freemarker.psi.FtlCompositeElementTypes;
import com.intellij.freemarker.psi.FtlElementTypes;
import com.intellij.freemarker.psi.FtlLanguage;
import com.intellij.freemarker.psi.FtlReferenceExpression;
import com.intellij.freemarker.psi.FtlTrees;
import com.intellij.freemarker.psi.FtlXmlRootTag;
import com.intellij.freemarker.psi.variables.FtlPsiType;
import com.intellij.psi.PsiType;
import com.intellij.psi.impl.source.tree.CompositeElement;
import com.intellij.psi.tree.IElementType;
import org.junit.jupiter.api.Test;

import static com.intellij.freemarker.psi.FtlTrees.*;
import static org.junit.jupiter.api.Assertions.*;

class FtlDeclarationsTest {
  private static final IElementType DIRECTIVE = new IElementType("DIRECTIVE", FtlLanguage.INSTANCE);

  private static FtlReferenceExpression reference(CompositeElement node) {
    return FtlTrees.psi(node);
  }

  @Test
  void assignedAndLoopVariablesResolveWithTheirTypes() {
    CompositeElement pair = node(FtlCompositeElementTypes.NAME_VALUE_PAIR, leaf(FtlElementTypes.IDENTIFIER, "x"), leaf(FtlElementTypes.EQ, "="), number("2.5"));
    CompositeElement assign = node(DIRECTIVE, FtlAssignDirective::new, leaf(FtlElementTypes.DIRECTIVE_NAME, "assign"), pair);
    CompositeElement listed = ref("item");
    CompositeElement item = ref("item");
    CompositeElement index = ref("item_index");
    CompositeElement list = node(DIRECTIVE, FtlListDirective::new, leaf(FtlElementTypes.DIRECTIVE_NAME, "list"),
                                 node(FtlCompositeElementTypes.SEQUENCE_LITERAL, number("1"), listed), leaf(FtlElementTypes.IDENTIFIER, "item"), item, index);
    CompositeElement x = ref("x");
    node(FtlCompositeElementTypes.ROOT_TAG, FtlXmlRootTag::new, assign, list, x);

    assertInstanceOf(FtlAssignmentDeclaration.class, reference(x).resolve());
    assertEquals(FtlPsiType.wrap(PsiType.DOUBLE), reference(x).getType());
    assertEquals(FtlPsiType.wrap(PsiType.INT), reference(item).getType());
    FtlLoopVariable indexVariable = (FtlLoopVariable)reference(index).resolve();
    assertEquals("_index", indexVariable.getSuffix());
    assertEquals(FtlPsiType.wrap(PsiType.INT), indexVariable.getType());
    assertNull(reference(listed).resolve());

    CompositeElement bare = node(FtlCompositeElementTypes.NAME_VALUE_PAIR, leaf(FtlElementTypes.IDENTIFIER, "y"));
    assign.rawAddChildren(bare);
    FtlAssignmentDeclaration captured = new FtlAssignmentDeclaration(FtlTrees.psi(bare));
    assertEquals("java.lang.String", ((FtlPsiType)captured.getType()).getPsiType().getCanonicalText());
    captured.setName("z");
    assertEquals("z", captured.getName());
  }
}
