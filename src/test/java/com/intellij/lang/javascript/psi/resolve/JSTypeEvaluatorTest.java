package com.intellij.lang.javascript.psi.resolve;

import com.intellij.lang.ASTNode;
import com.intellij.lang.Language;
import com.intellij.lang.javascript.JSTokenTypes;
import com.intellij.lang.javascript.JavascriptLanguage;
import com.intellij.lang.javascript.psi.TestJSElement;
import com.intellij.lang.javascript.psi.JSArrayLiteralExpression;
import com.intellij.lang.javascript.psi.JSBinaryExpression;
import com.intellij.lang.javascript.psi.JSCallExpression;
import com.intellij.lang.javascript.psi.JSConditionalExpression;
import com.intellij.lang.javascript.psi.JSDestructuringElement;
import com.intellij.lang.javascript.psi.JSDestructuringObject;
import com.intellij.lang.javascript.psi.JSDestructuringShorthandedProperty;
import com.intellij.lang.javascript.psi.JSExpression;
import com.intellij.lang.javascript.psi.JSFile;
import com.intellij.lang.javascript.psi.JSFunctionExpression;
import com.intellij.lang.javascript.psi.JSLiteralExpression;
import com.intellij.lang.javascript.psi.JSObjectLiteralExpression;
import com.intellij.lang.javascript.psi.JSPrefixExpression;
import com.intellij.lang.javascript.psi.JSProperty;
import com.intellij.lang.javascript.psi.JSRecordType;
import com.intellij.lang.javascript.psi.JSReferenceExpression;
import com.intellij.lang.javascript.psi.JSType;
import com.intellij.lang.javascript.psi.JSTypeEvaluationResult;
import com.intellij.lang.javascript.psi.JSVariable;
import com.intellij.lang.javascript.psi.types.JSArrayTypeImpl;
import com.intellij.lang.javascript.psi.types.JSNumberLiteralTypeImpl;
import com.intellij.lang.javascript.psi.types.JSStringLiteralTypeImpl;
import com.intellij.lang.javascript.psi.types.JSTypeSerializer;
import com.intellij.lang.javascript.psi.types.JSTypeSource;
import com.intellij.lang.javascript.psi.types.JSUnionType;
import com.intellij.lang.javascript.psi.types.evaluable.JSApplyCallType;
import com.intellij.lang.javascript.psi.types.evaluable.JSStubBasedExpressionType;
import com.intellij.lang.javascript.psi.types.primitives.JSBooleanType;
import com.intellij.lang.javascript.psi.types.primitives.JSNumberType;
import com.intellij.lang.javascript.psi.types.primitives.JSStringType;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementResolveResult;
import com.intellij.psi.ResolveResult;
import com.intellij.psi.StubBasedPsiElement;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.impl.source.tree.CompositeElement;
import com.intellij.psi.impl.source.tree.LeafPsiElement;
import com.intellij.psi.impl.source.tree.TreeElement;
import com.intellij.psi.tree.IElementType;
import org.junit.jupiter.api.Test;

import java.text.StringCharacterIterator;
import java.util.List;
import java.util.function.Function;

import static org.junit.jupiter.api.Assertions.*;

/**
 * Types of small JavaScript files the test builds as trees, evaluated by the evaluator the dialect's handlers make.
 */
class JSTypeEvaluatorTest {
  private static final IElementType NODE = new IElementType("NODE", JavascriptLanguage.INSTANCE);

  private static final class Literal extends TestJSElement implements JSLiteralExpression {
    Literal(ASTNode node) {
      super(node);
    }
  }

  private static final class Binary extends TestJSElement implements JSBinaryExpression {
    Binary(ASTNode node) {
      super(node);
    }
  }

  private static final class Prefix extends TestJSElement implements JSPrefixExpression {
    Prefix(ASTNode node) {
      super(node);
    }
  }

  private static final class Conditional extends TestJSElement implements JSConditionalExpression {
    Conditional(ASTNode node) {
      super(node);
    }
  }

  private static final class ArrayLiteral extends TestJSElement implements JSArrayLiteralExpression {
    ArrayLiteral(ASTNode node) {
      super(node);
    }
  }

  private static final class ObjectLiteral extends TestJSElement implements JSObjectLiteralExpression {
    ObjectLiteral(ASTNode node) {
      super(node);
    }
  }

  private static final class StubbedObjectLiteral extends TestJSElement implements JSObjectLiteralExpression, StubBasedPsiElement<StubElement<?>> {
    StubbedObjectLiteral(ASTNode node) {
      super(node);
    }

    @Override
    public StubElement<?> getStub() {
      return null;
    }
  }

  private static final class Property extends TestJSElement implements JSProperty {
    Property(ASTNode node) {
      super(node);
    }
  }

  private static final class Variable extends TestJSElement implements JSVariable {
    Variable(ASTNode node) {
      super(node);
    }
  }

  private static final class Arrow extends TestJSElement implements JSFunctionExpression {
    Arrow(ASTNode node) {
      super(node);
    }
  }

  private static final class Call extends TestJSElement implements JSCallExpression {
    Call(ASTNode node) {
      super(node);
    }

    @Override
    public JSExpression[] getArguments() {
      return new JSExpression[0];
    }
  }

  private static final class Destructuring extends TestJSElement implements JSDestructuringElement {
    Destructuring(ASTNode node) {
      super(node);
    }
  }

  private static final class ObjectPattern extends TestJSElement implements JSDestructuringObject {
    ObjectPattern(ASTNode node) {
      super(node);
    }
  }

  private static final class ShorthandProperty extends TestJSElement implements JSDestructuringShorthandedProperty {
    ShorthandProperty(ASTNode node) {
      super(node);
    }
  }

  /** A plain name, resolved to the variables of the file with that name. */
  private static final class Reference extends TestJSElement implements JSReferenceExpression {
    Reference(ASTNode node) {
      super(node);
    }

    @Override
    public String getReferenceName() {
      return getText();
    }

    @Override
    public ResolveResult[] multiResolve(boolean incompleteCode) {
      List<ResolveResult> found = new java.util.ArrayList<>();
      collect(getContainingFile(), found);
      return found.toArray(ResolveResult[]::new);
    }

    private void collect(PsiElement element, List<ResolveResult> found) {
      for (PsiElement child : element.getChildren()) {
        if (child instanceof Variable && getText().equals(((Variable)child).getName())) found.add(new PsiElementResolveResult(child));
        collect(child, found);
      }
    }
  }

  private static final class TestFile implements JSFile {
    final CompositeElement root = new CompositeElement(NODE, node -> this);

    @Override
    public ASTNode getNode() {
      return root;
    }

    @Override
    public Language getLanguage() {
      return JavascriptLanguage.INSTANCE;
    }
  }

  private static CompositeElement node(Function<ASTNode, PsiElement> psi, TreeElement... children) {
    CompositeElement node = new CompositeElement(NODE, psi);
    node.rawAddChildren(children);
    return node;
  }

  private static CompositeElement literal(String text) {
    return node(Literal::new, new LeafPsiElement(JSTokenTypes.IDENTIFIER, text));
  }

  private static CompositeElement reference(String name) {
    return node(Reference::new, new LeafPsiElement(JSTokenTypes.IDENTIFIER, name));
  }

  private static LeafPsiElement token(IElementType type, String text) {
    return new LeafPsiElement(type, text);
  }

  /** A file of the given top-level nodes; the last one is the expression whose type is asked. */
  private static JSExpression inFile(TreeElement... nodes) {
    TestFile file = new TestFile();
    file.root.rawAddChildren(nodes);
    return (JSExpression)nodes[nodes.length - 1].getPsi();
  }

  private static JSType typeOf(JSExpression expression) {
    return JSResolveUtil.getElementJSType(expression, false);
  }

  @Test
  void theEvaluatorTypesArithmeticAsNumberAndConcatenationAsString() {
    JSExpression sum = inFile(node(Binary::new, literal("1"), token(JSTokenTypes.PLUS, "+"), literal("2")));
    JSTypeEvaluationResult result = JSTypeEvaluator.getElementType(sum);
    assertNotNull(result);
    JSSimpleTypeProcessor processor = new JSSimpleTypeProcessor();
    result.applyToProcessor(processor);
    assertInstanceOf(JSNumberType.class, processor.getType());
    assertFalse(processor.getType() instanceof JSNumberLiteralTypeImpl);

    JSExpression concatenation = inFile(node(Binary::new, literal("'a'"), token(JSTokenTypes.PLUS, "+"), literal("1")));
    assertInstanceOf(JSStringType.class, typeOf(concatenation));
  }

  @Test
  void literalsKeepTheirValueAndASignedNumberStaysALiteral() {
    assertEquals("a", ((JSStringLiteralTypeImpl)typeOf(inFile(literal("\"a\"")))).getLiteral());
    JSType negative = typeOf(inFile(node(Prefix::new, token(JSTokenTypes.MINUS, "-"), literal("5"))));
    assertEquals(-5.0, ((JSNumberLiteralTypeImpl)negative).getLiteral());
    assertInstanceOf(JSBooleanType.class, typeOf(inFile(node(Prefix::new, token(JSTokenTypes.EXCL, "!"), literal("0")))));
  }

  @Test
  void typeofGivesTheUnionOfItsPossibleResults() {
    JSType type = typeOf(inFile(node(Prefix::new, token(JSTokenTypes.TYPEOF_KEYWORD, "typeof"), literal("0"))));
    List<JSType> names = ((JSUnionType)type).getTypes();
    assertEquals(8, names.size());
    assertTrue(names.stream().anyMatch(t -> "function".equals(((JSStringLiteralTypeImpl)t).getLiteral())));
  }

  @Test
  void aConditionalJoinsBothBranchesAndAnArrayTakesTheWidenedCommonType() {
    JSType conditional = typeOf(inFile(node(Conditional::new, literal("true"), token(JSTokenTypes.QUEST, "?"), literal("1"),
                                            token(JSTokenTypes.COLON, ":"), literal("'s'"))));
    assertEquals(2, ((JSUnionType)conditional).getTypes().size());

    JSType array = typeOf(inFile(node(ArrayLiteral::new, token(JSTokenTypes.LBRACKET, "["), literal("1"), token(JSTokenTypes.COMMA, ","),
                                      literal("2"), token(JSTokenTypes.RBRACKET, "]"))));
    JSType element = ((JSArrayTypeImpl)array).getType();
    assertInstanceOf(JSNumberType.class, element);
    assertFalse(element instanceof JSNumberLiteralTypeImpl);
  }

  @Test
  void aReferenceTakesTheTypeOfTheVariablesInitializer() {
    JSExpression use = inFile(node(Variable::new, token(JSTokenTypes.IDENTIFIER, "v"), token(JSTokenTypes.EQ, "="), literal("'x'")),
                              reference("v"));
    assertEquals("x", ((JSStringLiteralTypeImpl)typeOf(use)).getLiteral());
    assertNull(typeOf(inFile(reference("nowhere"))));
  }

  @Test
  void aCallHasTheTypeTheCalledArrowFunctionReturns() {
    JSExpression call = inFile(node(Variable::new, token(JSTokenTypes.IDENTIFIER, "f"), token(JSTokenTypes.EQ, "="),
                                    node(Arrow::new, token(JSTokenTypes.LPAR, "("), token(JSTokenTypes.RPAR, ")"),
                                         token(JSTokenTypes.EQGT, "=>"), literal("1"))),
                               node(Call::new, reference("f"), token(JSTokenTypes.LPAR, "("), token(JSTokenTypes.RPAR, ")")));
    assertEquals(1.0, ((JSNumberLiteralTypeImpl)typeOf(call)).getLiteral());
  }

  @Test
  void aNameBoundByDestructuringTakesItsPropertyOfTheInitializer() {
    TreeElement pattern = node(ObjectPattern::new, token(JSTokenTypes.LBRACE, "{"),
                               node(ShorthandProperty::new, node(Variable::new, token(JSTokenTypes.IDENTIFIER, "b"))),
                               token(JSTokenTypes.RBRACE, "}"));
    TreeElement value = node(ObjectLiteral::new, token(JSTokenTypes.LBRACE, "{"),
                             node(Property::new, token(JSTokenTypes.IDENTIFIER, "b"), token(JSTokenTypes.COLON, ":"), literal("'v'")),
                             token(JSTokenTypes.RBRACE, "}"));
    JSExpression use = inFile(node(Destructuring::new, pattern, token(JSTokenTypes.EQ, "="), value), reference("b"));
    assertEquals("v", ((JSStringLiteralTypeImpl)typeOf(use)).getLiteral());
  }

  @Test
  void anObjectLiteralIsARecordOfItsProperties() {
    JSType type = typeOf(inFile(node(ObjectLiteral::new, token(JSTokenTypes.LBRACE, "{"),
                                     node(Property::new, token(JSTokenTypes.IDENTIFIER, "a"), token(JSTokenTypes.COLON, ":"), literal("1")),
                                     token(JSTokenTypes.RBRACE, "}"))));
    JSRecordType.PropertySignature a = type.asRecordType().findPropertySignature("a");
    assertNotNull(a);
    assertEquals(1.0, ((JSNumberLiteralTypeImpl)a.getJSType()).getLiteral());
  }

  @Test
  void aStubBasedTypeEvaluatesItsExpressionFromWhatStubsKeep() {
    JSExpression literal = inFile(node(StubbedObjectLiteral::new, token(JSTokenTypes.LBRACE, "{"),
                                       node(Property::new, token(JSTokenTypes.IDENTIFIER, "a"), token(JSTokenTypes.COLON, ":"), literal("1")),
                                       token(JSTokenTypes.RBRACE, "}")));
    JSStubBasedExpressionType type = JSStubBasedExpressionType.forExpression((StubbedObjectLiteral)literal);
    assertSame(literal, type.findAssociatedExpression());
    JSType a = type.substitute().asRecordType().findPropertySignature("a").getJSType();
    // Stub-safe evaluation takes each property's own type, widened, rather than evaluating the value in place.
    assertInstanceOf(JSNumberType.class, a);
    assertFalse(a instanceof JSNumberLiteralTypeImpl);
  }

  @Test
  void anApplyCallTypeIsStoredAndReadBack() {
    JSApplyCallType call = new JSApplyCallType(new JSStringType(true, JSTypeSource.EMPTY, com.intellij.lang.javascript.psi.types.JSTypeContext.INSTANCE),
                                               java.util.Arrays.asList(new JSNumberType(true, JSTypeSource.EMPTY, com.intellij.lang.javascript.psi.types.JSTypeContext.INSTANCE)),
                                               JSTypeSource.EMPTY);
    StringBuilder out = new StringBuilder();
    JSTypeSerializer.TYPE_SERIALIZER.write(call, out);
    JSType back = JSTypeSerializer.TYPE_SERIALIZER.read(JSTypeSource.EMPTY, new StringCharacterIterator(out.toString()));
    assertEquals(call, back);
  }

  /** The unqualified names of the parsed text, in the order they are written. */
  private static List<JSReferenceExpression> parsedNames(String text) {
    PsiElement file = com.intellij.psi.PsiFileFactory.getInstance(new com.intellij.openapi.project.Project() {})
      .createFileFromText("a.js", com.intellij.lang.javascript.JavaScriptSupportLoader.ECMA_SCRIPT_6, text);
    return com.intellij.psi.util.PsiTreeUtil.findChildrenOfType(file, JSReferenceExpression.class).stream().toList();
  }

  @Test
  void aParsedNameResolvesToItsNearestDeclarationAndUndefinedIsTheUndefinedType() {
    List<JSReferenceExpression> names = parsedNames("var x = 1; var a = ''; x; function f(a) { return f(a) + undefined; }");
    assertEquals(1.0, ((JSNumberLiteralTypeImpl)typeOf(names.get(0))).getLiteral());
    assertInstanceOf(com.intellij.lang.javascript.psi.JSFunction.class, names.get(1).resolve());
    assertInstanceOf(com.intellij.lang.javascript.psi.JSParameter.class, names.get(2).resolve());
    assertInstanceOf(com.intellij.lang.javascript.psi.types.primitives.JSUndefinedType.class, typeOf(names.get(3)));
  }

  @Test
  void aQualifiedNameResolvesToTheMemberOfItsQualifiersType() {
    List<JSReferenceExpression> names = parsedNames("var o = {p: 1, q: {r: 'x'}}; o.q.r; o.s;");
    assertEquals("o.q.r", names.get(0).getText());
    assertEquals("r: 'x'", names.get(0).resolve().getText());
    assertInstanceOf(JSStringLiteralTypeImpl.class, typeOf(names.get(0)));
    assertEquals("o.s", names.get(3).getText());
    assertNull(names.get(3).resolve());
  }

  @Test
  void callsOfBlockBodiedFunctionsAndJSDocTypesAreTyped() {
    List<JSReferenceExpression> names = parsedNames(
      "function f() { if (a) { var g = function() { return 1; }; } return 'x'; }\n" +
      "/** @returns {number} */ function n() { return g(); }\n" +
      "/** @param {string} p */ function h(p) { /** @type {boolean} */ var b = q(); p; b; }\n" +
      "f(); n();");
    List<JSType> types = names.stream().filter(name -> name.getParent() instanceof JSCallExpression call && call.getParent() instanceof com.intellij.lang.javascript.psi.JSExpressionStatement)
      .map(name -> typeOf((JSExpression)name.getParent())).toList();
    assertInstanceOf(JSStringLiteralTypeImpl.class, types.get(0));
    assertInstanceOf(JSNumberType.class, types.get(1));
    assertInstanceOf(JSStringType.class, typeOf(names.get(names.size() - 4)));
    assertInstanceOf(JSBooleanType.class, typeOf(names.get(names.size() - 3)));
  }
}
