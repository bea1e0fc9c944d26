package com.intellij.lang.javascript.ecmascript6;

import com.intellij.lang.ASTNode;
import com.intellij.lang.Language;
import com.intellij.lang.javascript.JSTokenTypes;
import com.intellij.lang.javascript.JavaScriptSupportLoader;
import com.intellij.lang.javascript.dialects.JSDialectSpecificHandlersFactory;
import com.intellij.lang.javascript.psi.TestJSElement;
import com.intellij.lang.javascript.psi.JSBinaryExpression;
import com.intellij.lang.javascript.psi.JSConditionalExpression;
import com.intellij.lang.javascript.psi.JSExpression;
import com.intellij.lang.javascript.psi.JSFile;
import com.intellij.lang.javascript.psi.JSLiteralExpression;
import com.intellij.lang.javascript.psi.JSNamedElement;
import com.intellij.lang.javascript.psi.JSType;
import com.intellij.lang.javascript.psi.JSVariable;
import com.intellij.lang.javascript.psi.JSExpectedTypeKind;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptCastExpression;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptNotNullExpression;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptType;
import com.intellij.lang.javascript.psi.types.JSTypeContext;
import com.intellij.lang.javascript.psi.types.JSTypeSource;
import com.intellij.lang.javascript.psi.types.primitives.JSStringType;
import com.intellij.lang.javascript.psi.impl.JSReferenceExpressionImpl;
import com.intellij.lang.javascript.psi.resolve.JSEvaluateContext;
import com.intellij.lang.javascript.psi.resolve.JSResolveUtil;
import com.intellij.lang.javascript.psi.types.JSStringLiteralTypeImpl;
import com.intellij.lang.javascript.psi.types.JSUnionType;
import com.intellij.lang.typescript.TypeScriptSpecificHandlersFactory;
import com.intellij.lang.typescript.tsconfig.TypeScriptConfigService;
import com.intellij.lang.typescript.tsconfig.TypeScriptConfigServiceImpl;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.FileViewProvider;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiManager;
import com.intellij.psi.impl.source.tree.CompositeElement;
import com.intellij.psi.impl.source.tree.LeafPsiElement;
import com.intellij.psi.impl.source.tree.TreeElement;
import com.intellij.psi.tree.IElementType;
import org.junit.jupiter.api.Test;

import java.util.function.Function;

import static org.junit.jupiter.api.Assertions.*;

/**
 * Types of small TypeScript files the test builds as trees, evaluated through the TypeScript dialect's handlers.
 */
class TypeScriptTypeEvaluatorTest {
  private static final IElementType NODE = new IElementType("NODE", JavaScriptSupportLoader.TYPESCRIPT);

  private static final class Literal extends TestJSElement implements JSLiteralExpression {
    Literal(ASTNode node) {
      super(node);
    }
  }

  private static final class Conditional extends TestJSElement implements JSConditionalExpression {
    Conditional(ASTNode node) {
      super(node);
    }
  }

  private static final class Variable extends TestJSElement implements JSVariable, JSNamedElement {
    Variable(ASTNode node) {
      super(node);
    }
  }

  private static final class NotNull extends TestJSElement implements TypeScriptNotNullExpression {
    NotNull(ASTNode node) {
      super(node);
    }
  }

  private static final class Cast extends TestJSElement implements TypeScriptCastExpression {
    Cast(ASTNode node) {
      super(node);
    }
  }

  /** The written type string. */
  private static final class StringTypeElement extends TestJSElement implements TypeScriptType {
    StringTypeElement(ASTNode node) {
      super(node);
    }

    @Override
    public JSType calculateType() {
      return new JSStringType(true, JSTypeSource.EXPLICITLY_DECLARED, JSTypeContext.INSTANCE);
    }
  }

  /** A plain name, resolved by the dialect's reference resolver. */
  private static final class Reference extends JSReferenceExpressionImpl {
    Reference(ASTNode node) {
      super(node);
    }

    @Override
    public Language getLanguage() {
      return JavaScriptSupportLoader.TYPESCRIPT;
    }
  }

  /** A project with its config service, whose files are in no folder, so no tsconfig governs them. */
  private static final Project PROJECT = new Project() {
    private final TypeScriptConfigService myConfigService = new TypeScriptConfigServiceImpl(this);

    @Override
    public <T> T getService(Class<T> serviceClass) {
      return serviceClass == TypeScriptConfigService.class ? serviceClass.cast(myConfigService) : null;
    }

    @Override
    public <T> T getUserData(Key<T> key) {
      return null;
    }
  };

  private static final class TestFile implements JSFile {
    final CompositeElement root = new CompositeElement(NODE, node -> this);

    @Override
    public Project getProject() {
      return PROJECT;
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

    @Override
    public ASTNode getNode() {
      return root;
    }

    @Override
    public Language getLanguage() {
      return JavaScriptSupportLoader.TYPESCRIPT;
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

  private static LeafPsiElement token(IElementType type, String text) {
    return new LeafPsiElement(type, text);
  }

  private static JSExpression inFile(TreeElement... nodes) {
    TestFile file = new TestFile();
    file.root.rawAddChildren(nodes);
    return (JSExpression)nodes[nodes.length - 1].getPsi();
  }

  @Test
  void aNonNullAssertionDropsNullFromTheVariablesType() {
    // v = c ? 'x' : null; v!
    TreeElement conditional = node(Conditional::new, literal("true"), token(JSTokenTypes.QUEST, "?"), literal("'x'"),
                                   token(JSTokenTypes.COLON, ":"), literal("null"));
    JSExpression use = inFile(node(Variable::new, token(JSTokenTypes.IDENTIFIER, "v"), token(JSTokenTypes.EQ, "="), conditional),
                              node(NotNull::new, node(Reference::new, token(JSTokenTypes.IDENTIFIER, "v")), token(JSTokenTypes.EXCL, "!")));

    JSDialectSpecificHandlersFactory factory = JSDialectSpecificHandlersFactory.forElement(use);
    assertInstanceOf(TypeScriptSpecificHandlersFactory.class, factory);
    assertInstanceOf(TypeScriptTypeEvaluator.class, factory.newTypeEvaluator(new JSEvaluateContext(use.getContainingFile())));

    JSType withNull = JSResolveUtil.getElementJSType(((TypeScriptNotNullExpression)use).getExpression(), false);
    assertEquals(2, ((JSUnionType)withNull).getTypes().size());
    assertEquals("x", ((JSStringLiteralTypeImpl)JSResolveUtil.getElementJSType(use, false)).getLiteral());
  }

  @Test
  void anAssertionIsOfTheAssertedTypeAndExpectsItOfItsExpression() {
    JSExpression cast = inFile(node(Cast::new, literal("1"), token(JSTokenTypes.IDENTIFIER, "as"),
                                    node(StringTypeElement::new, token(JSTokenTypes.IDENTIFIER, "string"))));
    assertInstanceOf(JSStringType.class, JSResolveUtil.getElementJSType(cast, false));
    JSExpression asserted = ((TypeScriptCastExpression)cast).getExpression();
    assertInstanceOf(JSStringType.class, JSDialectSpecificHandlersFactory.findExpectedType(asserted, JSExpectedTypeKind.CONTEXTUAL));
  }

  /** The outermost binary expression of TypeScript code the JavaScript parser reads. */
  private static JSExpression parsedBinary(String text) {
    com.intellij.psi.PsiFile file = com.intellij.psi.PsiFileFactory.getInstance(PROJECT).createFileFromText("a.ts", JavaScriptSupportLoader.TYPESCRIPT, text);
    return com.intellij.psi.util.PsiTreeUtil.findChildOfType(file, JSBinaryExpression.class);
  }

  @Test
  void nullishCoalescingWithANullLeftSideHasTheRightSidesType() {
    JSExpression coalesce = parsedBinary("null ?? 'y';");
    assertInstanceOf(TypeScriptSpecificHandlersFactory.class, JSDialectSpecificHandlersFactory.forElement(coalesce));
    assertEquals("y", ((JSStringLiteralTypeImpl)JSResolveUtil.getElementJSType(coalesce, false)).getLiteral());
  }

  @Test
  void orDropsTheAlwaysFalsyPartsOfTheLeftSide() {
    JSType type = JSResolveUtil.getElementJSType(parsedBinary("'' || 1;"), false);
    assertFalse(type instanceof JSUnionType, String.valueOf(type));
  }
}
