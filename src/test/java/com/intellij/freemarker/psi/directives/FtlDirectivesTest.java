package com.intellij.freemarker.psi.directives;

import com.intellij.freemarker.psi.FtlCompositeElementTypes;
import com.intellij.freemarker.psi.FtlElementTypes;
import com.intellij.freemarker.psi.FtlLanguage;
import com.intellij.freemarker.psi.FtlReferenceExpression;
import com.intellij.freemarker.psi.FtlTrees;
import com.intellij.freemarker.psi.FtlXmlRootTag;
import com.intellij.freemarker.psi.files.FtlFindUsagesProvider;
import com.intellij.freemarker.psi.FtlCollectionType;
import com.intellij.psi.PsiElement;
import com.intellij.psi.impl.source.tree.CompositeElement;
import com.intellij.psi.impl.source.tree.TreeElement;
import com.intellij.psi.tree.IElementType;
import org.junit.jupiter.api.Test;

import java.util.ArrayList;
import java.util.List;

import static com.intellij.freemarker.psi.FtlTrees.*;
import static org.junit.jupiter.api.Assertions.*;

class FtlDirectivesTest {
  private static final IElementType DIRECTIVE = new IElementType("DIRECTIVE", FtlLanguage.INSTANCE);

  private static CompositeElement signature(String kind, String name, TreeElement... parameters) {
    CompositeElement node = node(DIRECTIVE, FtlSignatureDirective::new, leaf(FtlElementTypes.DIRECTIVE_NAME, kind), leaf(FtlElementTypes.IDENTIFIER, name));
    node.rawAddChildren(parameters);
    return node;
  }

  private static CompositeElement parameter(String name, TreeElement... rest) {
    CompositeElement node = node(FtlCompositeElementTypes.PARAMETER_DECLARATION, node(FtlCompositeElementTypes.ATTRIBUTE_NAME, leaf(FtlElementTypes.IDENTIFIER, name)));
    node.rawAddChildren(rest);
    return node;
  }

  @Test
  void definitionsOfTheSameKindAndNameAreFound() {
    CompositeElement root = node(FtlCompositeElementTypes.ROOT_TAG, FtlXmlRootTag::new,
                                 signature("macro", "m"), signature("macro", "m"), signature("function", "m"), signature("macro", "other"));
    FtlDirective[] directives = FtlTrees.<FtlXmlRootTag>psi(root).getSubDirectives();
    List<PsiElement> found = new ArrayList<>();
    new FtlDefinitionSearcher().execute(directives[0], found::add);
    assertEquals(List.of(directives[1]), found);
  }

  @Test
  void parametersAndFindUsages() {
    CompositeElement body = ref("rest");
    CompositeElement macro = signature("function", "f", parameter("a"), parameter("b", number("1")), parameter("rest", leaf(FtlElementTypes.DOT_DOT_DOT, "...")), body);
    FtlSignatureDirective directive = psi(macro);
    FtlParameterDeclaration[] parameters = directive.getParameters();
    assertTrue(parameters[0].isMandatory());
    assertFalse(parameters[1].isMandatory());
    assertInstanceOf(FtlCollectionType.class, parameters[2].getType());
    assertSame(parameters[2], FtlTrees.<FtlReferenceExpression>psi(body).resolve());
    FtlSignatureCallableType type = (FtlSignatureCallableType)directive.getType();
    assertTrue(type.isFunction());
    assertEquals(3, type.getParameters().length);

    FtlFindUsagesProvider provider = new FtlFindUsagesProvider();
    assertTrue(provider.canFindUsagesFor(directive));
    assertEquals("function", provider.getType(directive));
    assertEquals("parameter", provider.getType(parameters[0]));
    assertEquals("b", provider.getNodeText(parameters[1], false));
  }

  @Test
  void escapeVariableIsSeenFromItsExpressionOnly() {
    CompositeElement expression = ref("x");
    CompositeElement escape = node(DIRECTIVE, FtlEscapeDirective::new, leaf(FtlElementTypes.DIRECTIVE_NAME, "escape"), leaf(FtlElementTypes.IDENTIFIER, "x"), expression);
    FtlEscapeDirective directive = psi(escape);
    assertEquals("x", directive.getName());
    assertSame(directive, FtlTrees.<FtlReferenceExpression>psi(expression).resolve());
    CompositeElement outside = ref("x");
    node(FtlCompositeElementTypes.ROOT_TAG, FtlXmlRootTag::new, escape, outside);
    assertNull(FtlTrees.<FtlReferenceExpression>psi(outside).resolve());
  }
}
