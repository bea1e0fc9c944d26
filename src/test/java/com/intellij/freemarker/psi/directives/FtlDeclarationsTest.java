/*
 * Checks how references to assigned and loop variables resolve and which types they get, and
 * checks the captured form of #assign.
 */
package com.intellij.freemarker.psi.directives;

import com.intellij.freemarker.psi.FtlNameValuePair;
import com.intellij.freemarker.psi.FtlReferenceExpression;
import com.intellij.freemarker.psi.variables.FtlPsiType;
import com.intellij.psi.PsiType;
import org.junit.jupiter.api.Test;

import java.util.List;

import static com.intellij.freemarker.psi.FtlTrees.all;
import static org.junit.jupiter.api.Assertions.*;

class FtlDeclarationsTest {
  @Test
  void assignedAndLoopVariablesResolveWithTheirTypes() {
    // In text order the references are: item inside the list literal, ${item}, ${item_index} and
    // ${x}.
    String template = "<#assign x = 2.5><#list [1, item] as item>${item}${item_index}</#list>${x}<#assign y>text</#assign>";
    List<FtlReferenceExpression> references = all(template, FtlReferenceExpression.class);
    FtlReferenceExpression x = references.get(3);
    // x is used after the loop, resolves to its assignment and takes double from 2.5.
    assertInstanceOf(FtlAssignmentDeclaration.class, x.resolve());
    assertEquals(FtlPsiType.wrap(PsiType.DOUBLE), x.getType());
    // The loop variable is int although the list's second element does not resolve.
    assertEquals(FtlPsiType.wrap(PsiType.INT), references.get(1).getType());
    // item_index resolves to the loop variable, which reports the "_index" suffix and an int type.
    FtlLoopVariable indexVariable = (FtlLoopVariable)references.get(2).resolve();
    assertEquals("_index", indexVariable.getSuffix());
    assertEquals(FtlPsiType.wrap(PsiType.INT), indexVariable.getType());
    // item inside its own source list does not see the loop variable.
    assertNull(references.get(0).resolve());

    // The second name-value pair in the text is the y assignment, whose body is captured text and
    // so is typed as String.
    FtlAssignmentDeclaration captured = new FtlAssignmentDeclaration(all(template, FtlNameValuePair.class).get(1));
    assertEquals("java.lang.String", ((FtlPsiType)captured.getType()).getPsiType().getCanonicalText());
    captured.setName("z");
    assertEquals("z", captured.getName());
  }
}
