/*
 * Tests FreeMarker types that do not need a parsed template. A range expression is an int
 * sequence, and an existence test is boolean. A sequence with no element text prints as
 * "Sequence". The node type offers its string subvariables to a processor until the processor
 * returns false. The expressions share one bare node, and the node type is given a file whose
 * manager answers only getProject.
 */
package com.intellij.freemarker.psi;

import com.intellij.freemarker.psi.variables.FtlLightVariable;
import com.intellij.freemarker.psi.variables.FtlPsiType;
import com.intellij.lang.ASTNode;
import com.intellij.psi.impl.source.tree.CompositeElement;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.PsiType;
import com.intellij.psi.ResolveState;
import com.intellij.psi.tree.IElementType;
import com.intellij.openapi.project.Project;
import org.junit.jupiter.api.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

class FtlTypesTest {
  /**
   * A bare node with no children and a null language; the range and existence types do not depend
   * on children.
   */
  private static final ASTNode NODE = new CompositeElement(new IElementType("RANGE", null));

  /**
   * FILE hands this manager to the node type, and the manager answers only getProject.
   */
  private static final PsiManager MANAGER = new PsiManager() {
    @Override
    public Project getProject() {
      return new Project() {};
    }
  };

  private static final PsiFile FILE = new PsiFile() {
    @Override
    public PsiManager getManager() {
      return MANAGER;
    }
  };

  @Test
  void rangeIsASequenceOfInt() {
    FtlType type = new FtlRangeExpression(NODE).getType();
    // The range type converts to a collection type whose component wraps int.
    FtlCollectionType collection = type.asInstanceOf(FtlCollectionType.class);
    assertNotNull(collection);
    assertEquals(PsiType.INT, ((FtlPsiType)collection.getComponentType()).getPsiType());
    assertEquals("int sequence", type.getPresentableText());
  }

  @Test
  void existenceTestIsBoolean() {
    assertEquals(FtlPsiType.wrap(PsiType.BOOLEAN), new FtlExistsExpression(NODE).getType());
  }

  @Test
  void sequenceOfUnknownOrEmptyElementsReadsSequence() {
    // A null component and a component with empty text both print as "Sequence".
    assertEquals("Sequence", new FtlCollectionType(null).getPresentableText());
    assertEquals("Sequence", new FtlCollectionType(new FtlType() {
      @Override
      public boolean processDeclarations(com.intellij.psi.scope.PsiScopeProcessor processor, PsiElement place, ResolveState state) {
        return true;
      }

      @Override
      public String getPresentableText() {
        return "";
      }
    }).getPresentableText());
  }

  @Test
  void nodeOffersItsStringSubvariablesUntilTheProcessorDeclines() {
    List<FtlLightVariable> seen = new ArrayList<>();
    // ArrayList.add returns true, so the processor accepts every variable, all nine are offered,
    // and the call returns true.
    assertTrue(FtlNodeType.INSTANCE.processDeclarations((element, state) -> seen.add((FtlLightVariable)element), FILE, ResolveState.initial()));
    assertEquals(9, seen.size());
    assertEquals("@@start_tag", seen.get(0).getName());
    assertEquals("String", seen.get(0).getType().getPresentableText());

    seen.clear();
    // Negating add makes the processor decline the first variable, so processing stops after one
    // and returns false.
    assertFalse(FtlNodeType.INSTANCE.processDeclarations((element, state) -> !seen.add((FtlLightVariable)element), FILE, ResolveState.initial()));
    assertEquals(1, seen.size());
  }
}
