package com.intellij.lang.javascript.ecmascript6;

import com.intellij.lang.ASTNode;
import com.intellij.lang.ecmascript6.ES6StubElementTypes;
import com.intellij.lang.javascript.JSTokenTypes;
import com.intellij.lang.javascript.JavaScriptSupportLoader;
import com.intellij.lang.javascript.psi.TestJSElement;
import com.intellij.lang.javascript.psi.JSElement;
import com.intellij.lang.javascript.psi.JSReferenceExpression;
import com.intellij.lang.javascript.psi.JSType;
import com.intellij.lang.javascript.psi.JSVariable;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptClass;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptInterface;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptObjectType;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptPropertySignature;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptType;
import com.intellij.lang.javascript.psi.ecmal4.JSClass;
import com.intellij.lang.javascript.psi.ecmal4.JSReferenceList;
import com.intellij.lang.javascript.psi.resolve.JSResolveResult;
import com.intellij.lang.javascript.psi.types.JSTypeContext;
import com.intellij.lang.javascript.psi.types.JSTypeSource;
import com.intellij.lang.javascript.psi.types.primitives.JSStringType;
import com.intellij.psi.PsiElement;
import com.intellij.psi.ResolveResult;
import com.intellij.psi.impl.source.tree.CompositeElement;
import com.intellij.psi.impl.source.tree.LeafPsiElement;
import com.intellij.psi.impl.source.tree.TreeElement;
import com.intellij.psi.tree.IElementType;
import com.intellij.testFramework.LightVirtualFile;
import org.junit.jupiter.api.Test;

import java.util.Map;
import java.util.function.Function;

import static org.junit.jupiter.api.Assertions.*;

/**
 * What TypeScriptUtil tells: declaration files (the import scope and the language service ask) and the members a class
 * leaves unimplemented, on trees the test builds.
 */
class TypeScriptUtilTest {
  private static final IElementType NODE = new IElementType("NODE", JavaScriptSupportLoader.TYPESCRIPT);

  private static final class Interface extends TestJSElement implements TypeScriptInterface {
    Interface(ASTNode node) { super(node); }
  }

  private static final class Body extends TestJSElement implements TypeScriptObjectType {
    Body(ASTNode node) { super(node); }

    @Override
    public JSType calculateType() { return null; }
  }

  private static final class Property extends TestJSElement implements TypeScriptPropertySignature {
    Property(ASTNode node) { super(node); }

    @Override
    public boolean isOptional() { return false; }

    @Override
    public boolean isConst() { return false; }
  }

  private static final class Field extends TestJSElement implements JSVariable {
    Field(ASTNode node) { super(node); }
  }

  private static final class StringTypeElement extends TestJSElement implements TypeScriptType {
    StringTypeElement(ASTNode node) { super(node); }

    @Override
    public JSType calculateType() {
      return new JSStringType(true, JSTypeSource.EXPLICITLY_DECLARED, JSTypeContext.INSTANCE);
    }
  }

  private static final class Clazz extends TestJSElement implements TypeScriptClass {
    Clazz(ASTNode node) { super(node); }
  }

  private static final class Implements extends TestJSElement implements JSReferenceList {
    Implements(ASTNode node) { super(node); }
  }

  /** A reference to the interface the test declares. */
  private static final class InterfaceReference extends TestJSElement implements JSReferenceExpression {
    private final PsiElement myTarget;

    InterfaceReference(ASTNode node, PsiElement target) {
      super(node);
      myTarget = target;
    }

    @Override
    public ResolveResult[] multiResolve(boolean incompleteCode) {
      return new ResolveResult[]{new JSResolveResult(myTarget)};
    }
  }

  private static CompositeElement node(IElementType type, Function<ASTNode, PsiElement> psi, TreeElement... children) {
    CompositeElement node = new CompositeElement(type, psi);
    node.rawAddChildren(children);
    return node;
  }

  private static LeafPsiElement name(String text) {
    return new LeafPsiElement(JSTokenTypes.IDENTIFIER, text);
  }

  private static CompositeElement stringType() {
    return node(NODE, StringTypeElement::new, new LeafPsiElement(JSTokenTypes.IDENTIFIER, "string"));
  }

  /** interface I { name: string } and class C implements I { ...members }. */
  private static JSClass classImplementingI(TreeElement... members) {
    CompositeElement iface = node(NODE, Interface::new, name("I"),
                                  node(NODE, Body::new, node(NODE, Property::new, name("name"), stringType())));
    PsiElement target = iface.getPsi();
    CompositeElement clazz = node(NODE, Clazz::new, name("C"),
                                  node(ES6StubElementTypes.IMPLEMENTS_LIST, Implements::new,
                                       node(NODE, n -> new InterfaceReference(n, target), name("I"))));
    clazz.rawAddChildren(members);
    return (JSClass)clazz.getPsi();
  }

  @Test
  void aPropertyOfTheImplementedInterfaceThatTheClassLacksIsUnimplemented() {
    Map<TypeScriptMemberInfo, JSClass> missing = TypeScriptUtil.getUnimplementedMembers(classImplementingI(), false);
    assertEquals(1, missing.size());
    TypeScriptMemberInfo info = missing.keySet().iterator().next();
    assertEquals("name", ((JSElement)info.getElement()).getName());
    assertEquals("I", missing.get(info).getName());
  }

  @Test
  void aFieldOfTheSameTypeImplementsTheProperty() {
    JSClass jsClass = classImplementingI(node(NODE, Field::new, name("name"), stringType()));
    assertTrue(TypeScriptUtil.getUnimplementedMembers(jsClass, false).isEmpty());
  }

  @Test
  void declarationFilesAreKnownByTheirEndingInAnyCase() {
    assertTrue(TypeScriptUtil.isDefinitionFile(new LightVirtualFile("globals.d.ts", null, "")));
    assertTrue(TypeScriptUtil.isDefinitionFile(new LightVirtualFile("Foo.D.TS", null, "")));
    assertFalse(TypeScriptUtil.isDefinitionFile(new LightVirtualFile("main.ts", null, "")));
    assertFalse(TypeScriptUtil.isDefinitionFile(new LightVirtualFile(".d.ts", null, "")));
  }
}
