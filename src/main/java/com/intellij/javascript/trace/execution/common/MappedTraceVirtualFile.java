/*
 * Resolves trace code elements, which carry mapped row and column positions, to text ranges in an
 * editor's PSI tree for a script loaded from a URL whose file type and language come from its
 * extension. Each public range getter hands findRange a locator lambda. findRange turns the mapped
 * position into the PSI leaf at that offset, and the locator walks up from that leaf to the wanted
 * element, usually bounded by an enclosing block or function through getFirstParent. Every failure
 * becomes TextRange.EMPTY_RANGE rather than null. The CoffeeScript flag widens several matches and
 * limits.
 */
package com.intellij.javascript.trace.execution.common;

import com.intellij.javascript.trace.execution.Utils;
import com.intellij.javascript.trace.execution.code.CodeElement;
import com.intellij.javascript.trace.execution.code.CodeRange;
import com.intellij.javascript.trace.execution.code.MappedCodePosition;
import com.intellij.javascript.trace.execution.code.StaticAnotherStatement;
import com.intellij.javascript.trace.execution.code.StaticCodeElement;
import com.intellij.javascript.trace.execution.code.StaticConditionalAlternate;
import com.intellij.javascript.trace.execution.code.StaticConditionalConsequent;
import com.intellij.javascript.trace.execution.code.StaticElementVisitor;
import com.intellij.javascript.trace.execution.code.StaticLogicalLeft;
import com.intellij.javascript.trace.execution.code.StaticLogicalRight;
import com.intellij.javascript.trace.execution.code.StaticReturn;
import com.intellij.javascript.trace.execution.code.StaticSwitch;
import com.intellij.javascript.trace.execution.code.StaticTest;
import com.intellij.lang.javascript.JSTokenTypes;
import com.intellij.lang.javascript.JavaScriptFileType;
import com.intellij.lang.javascript.JavaScriptSupportLoader;
import com.intellij.lang.javascript.psi.JSArgumentList;
import com.intellij.lang.javascript.psi.JSBinaryExpression;
import com.intellij.lang.javascript.psi.JSBlockStatement;
import com.intellij.lang.javascript.psi.JSCaseClause;
import com.intellij.lang.javascript.psi.JSCatchBlock;
import com.intellij.lang.javascript.psi.JSConditionalExpression;
import com.intellij.lang.javascript.psi.JSDoWhileStatement;
import com.intellij.lang.javascript.psi.JSExpression;
import com.intellij.lang.javascript.psi.JSExpressionStatement;
import com.intellij.lang.javascript.psi.JSForStatement;
import com.intellij.lang.javascript.psi.JSFunction;
import com.intellij.lang.javascript.psi.JSFunctionExpression;
import com.intellij.lang.javascript.psi.JSIfStatement;
import com.intellij.lang.javascript.psi.JSParameter;
import com.intellij.lang.javascript.psi.JSReturnStatement;
import com.intellij.lang.javascript.psi.JSStatement;
import com.intellij.lang.javascript.psi.JSSwitchStatement;
import com.intellij.lang.javascript.psi.JSWhileStatement;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.fileTypes.FileTypeRegistry;
import com.intellij.openapi.fileTypes.LanguageFileType;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Condition;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.psi.util.PsiUtilBase;
import com.intellij.psi.util.PsiUtilCore;
import com.intellij.util.Function;
import com.intellij.util.containers.ContainerUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Range getters never return null; callers see TextRange.EMPTY_RANGE whenever a position cannot be
 * mapped or no matching element is found.
 */
public class MappedTraceVirtualFile extends TraceVirtualFile {

  private static final Logger LOG = Logger.getInstance(MappedTraceVirtualFile.class);
  /**
   * True only when the extension is exactly "coffee" (case-sensitive); it lets expression
   * statements, catch blocks and case clauses count in the PSI searches below.
   */
  private final boolean myIsCoffeeScript;

  public MappedTraceVirtualFile(String url, String content, VirtualFile localFile, String streamId) {
    super(url, content, localFile, streamId);
    String extension = getFileNameExtension(url);
    myIsCoffeeScript = "coffee".equals(extension);
    // A URL without an extension is treated as plain JavaScript.
    FileType fileType = extension != null
                        ? FileTypeRegistry.getInstance().getFileTypeByExtension(extension)
                        : JavaScriptFileType.INSTANCE;
    setFileType(fileType);
    // A language file type other than JavaScript supplies its own language; JavaScript itself, or
    // a type that is not a LanguageFileType, falls back to ECMAScript 6.
    if (fileType instanceof LanguageFileType && !JavaScriptFileType.INSTANCE.equals(fileType)) {
      setLanguage(((LanguageFileType)fileType).getLanguage());
    } else {
      setLanguage(JavaScriptSupportLoader.ECMA_SCRIPT_6);
    }
  }

  /**
   * Returns the text after the last dot of the name from Utils, e.g. "app.min.js" gives "js"; a
   * null or empty name, or one with no dot, gives null.
   */
  @Nullable
  private static String getFileNameExtension(String url) {
    final String name = Utils.getFileNameWithExtension(url);
    if (StringUtil.isEmpty(name)) {
      return null;
    }
    int index = name.lastIndexOf('.');
    if (index < 0) {
      return null;
    }
    return name.substring(index + 1);
  }

  @NotNull
  @Override
  public TextRange getFunctionRange(@NotNull Editor editor, @NotNull RuntimeFunctionScope functionScope) {
    // Program scope maps to the whole file; otherwise the first JSFunction found among the
    // descendants of the leaf's parent wins, and only if there is none is the nearest enclosing
    // JSFunction (or the leaf itself) used.
    return findRange(editor, functionScope, (elementAtOffset -> {
      if (functionScope.isProgram()) {
        return elementAtOffset.getContainingFile();
      }
      final PsiElement function =
        PsiTreeUtil.findChildOfType(elementAtOffset.getParent(), JSFunction.class);
      return function != null
             ? function
             : PsiTreeUtil.findFirstParent(elementAtOffset, element -> element instanceof JSFunction);
    }));
  }

  @NotNull
  @Override
  public TextRange getStatementRange(@NotNull Editor editor,
                                     @NotNull RuntimeFunctionScope functionScope,
                                     @NotNull StaticCodeElement element) {
    // A CoffeeScript program made of a single statement gets no statement highlight at all.
    if (myIsCoffeeScript && functionScope.getStatements().length == 1 && functionScope.isProgram()) {
      return TextRange.EMPTY_RANGE;
    }
    // One-element array so the anonymous visitor can write its result; it stays EMPTY_RANGE for
    // element kinds the visitor does not override.
    final TextRange[] range1 = new TextRange[]{TextRange.EMPTY_RANGE};
    final StaticElementVisitor statementVisitor = new StaticElementVisitor() {
      @Override
      public void visit(StaticConditionalAlternate element) {
        // Picks the nearest expression (or CoffeeScript expression statement) sitting directly
        // under a ternary or if statement, i.e. the branch or test expression itself rather than
        // the whole construct.
        range1[0] = findLastExpressionRangeWithinBlockBeforeParentOfType(editor, element, JSConditionalExpression.class, JSIfStatement.class);
      }

      @Override
      public void visit(StaticConditionalConsequent element) {
        range1[0] = findLastExpressionRangeWithinBlockBeforeParentOfType(editor, element, JSConditionalExpression.class, JSIfStatement.class);
      }

      @Override
      public void visit(StaticTest element) {
        // The loop and if forms whose direct child expression is the test being traced.
        range1[0] = findLastExpressionRangeWithinBlockBeforeParentOfType(editor, element, JSIfStatement.class, JSForStatement.class,
                                                                         JSDoWhileStatement.class, JSWhileStatement.class);
      }

      @Override
      public void visit(StaticSwitch element) {
        // The direct expression child of the switch, i.e. its discriminant.
        range1[0] = findLastExpressionRangeWithinBlockBeforeParentOfType(editor, element, JSSwitchStatement.class);
      }

      @Override
      public void visit(StaticLogicalLeft element) {
        setLogicalExpressionPartRange();
      }

      @Override
      public void visit(StaticLogicalRight element) {
        setLogicalExpressionPartRange();
      }

      @Override
      public void visit(StaticReturn element) {
        setStandardStatementRange();
      }

      @Override
      public void visit(StaticAnotherStatement element) {
        setStandardStatementRange();
      }

      // Uses the outer getStatementRange parameter element, which is the same object being
      // visited.
      private void setStandardStatementRange() {
        range1[0] = findParentWithinBlock(editor, element, (PsiElement candidate) -> candidate instanceof JSStatement);
      }

      private void setLogicalExpressionPartRange() {
        // Matches the nearest expression that is a direct operand of || or &&; e.g. a position
        // inside b in "a && b" yields b's range, not the whole binary expression.
        range1[0] = findParentWithinBlock(editor, element, (candidate) -> {
          PsiElement parent = candidate.getParent();
          if (parent == null) {
            return false;
          }
          if (!(candidate instanceof JSExpression)) {
            return false;
          }
          if (!(parent instanceof JSBinaryExpression)) {
            return false;
          }
          final JSBinaryExpression binaryExpression = ((JSBinaryExpression)parent);
          final IElementType opType = binaryExpression.getOperationSign();
          return JSTokenTypes.OROR == opType || JSTokenTypes.ANDAND == opType;
        });
      }
    };
    element.accept(statementVisitor);
    return range1[0];
  }

  /**
   * The search stops at the first enclosing block statement or function (and, for CoffeeScript,
   * catch block or case clause), so a match is never taken from outside the block containing the
   * position; hitting that limit yields EMPTY_RANGE.
   */
  private TextRange findParentWithinBlock(Editor editor, CodeElement element, Condition<PsiElement> condition) {
    return findRange(editor, element,
                     elementAtOffset -> getFirstParent(elementAtOffset, condition,
                                                       value -> value instanceof JSBlockStatement || value instanceof JSFunction ||
                                                                myIsCoffeeScript && value instanceof JSCatchBlock ||
                                                                myIsCoffeeScript && value instanceof JSCaseClause));
  }

  private TextRange findLastExpressionRangeWithinBlockBeforeParentOfType(Editor editor,
                                                                         CodeElement element,
                                                                         Class... classes) {
    // A candidate qualifies when its parent's runtime class is one of the given classes or a
    // subtype of one, so only an expression directly under such a construct matches.
    return findParentWithinBlock(editor, element, candidate ->
      (candidate instanceof JSExpression || myIsCoffeeScript && candidate instanceof JSExpressionStatement) &&
      candidate.getParent() != null &&
      ContainerUtil.find(classes, aClass -> aClass.isAssignableFrom(candidate.getParent().getClass())) != null);
  }

  /**
   * Three attempts in order: the outer statement as a return statement, then the inner statement
   * as an arrow-function body expression, then the inner statement as a return statement. Failure
   * paths return the shared EMPTY_RANGE constant, so the identity check tells a real match from a
   * miss.
   */
  @NotNull
  @Override
  public TextRange getReturnStatementRange(@NotNull Editor editor,
                                           @NotNull RuntimeReturnStatement returnStatement) {
    TextRange returnRange = getReturnRange(editor, returnStatement, false);
    if (returnRange != TextRange.EMPTY_RANGE) {
      return returnRange;
    }
    returnRange = getReturnRange(editor,
              returnStatement.getInReturnStatement(),
              true);
    if (returnRange != TextRange.EMPTY_RANGE) {
      return returnRange;
    }
    return getReturnRange(editor, returnStatement.getInReturnStatement(), false);
  }

  private TextRange getReturnRange(Editor editor,
                                   RuntimeStatement returnStatement,
                                   boolean arrowFunction) {
    // In arrow mode the match is an expression whose parent is a JSFunctionExpression; otherwise
    // it is a JSReturnStatement, and in CoffeeScript any expression statement also counts because
    // of implicit returns.
    return findParentWithinBlock(editor, returnStatement, (element) -> arrowFunction
                                                                       ? (element instanceof JSExpression || myIsCoffeeScript && element instanceof JSExpressionStatement)
                                                                         && element.getParent() != null && element.getParent() instanceof JSFunctionExpression
                                                                       : element instanceof JSReturnStatement || myIsCoffeeScript && element instanceof JSExpressionStatement);
  }

  @NotNull
  @Override
  public TextRange getParamRange(@NotNull Editor editor,
                                 @NotNull RuntimeFunctionArgument argument) {
    // Finds the nearest JSParameter above the position but gives up at a JSArgumentList, so a
    // position inside a call's arguments yields EMPTY_RANGE.
    return findRange(editor, argument, elementAtOffset ->
      getFirstParent(elementAtOffset, element -> element instanceof JSParameter,
                     element -> element instanceof JSArgumentList));
  }

  /**
   * Walks up from {@code start} and returns the first element accepted by {@code elementFinder},
   * or null if an element accepted by {@code limitChecker} is reached first.
   */
  @Nullable
  private static PsiElement getFirstParent(@NotNull PsiElement start,
                                           @NotNull Condition<PsiElement> elementFinder,
                                           @NotNull Condition<PsiElement> limitChecker) {
    // findFirstParent returns whichever element stopped the walk, a match or a limit, so this flag
    // records which one it was; an element satisfying both conditions counts as a match because
    // the finder is checked first.
    final boolean[] foundMatch = new boolean[]{false};
    final PsiElement foundElement = PsiTreeUtil.findFirstParent(start, element -> {
      final boolean found = elementFinder.value(element);
      if (!found) {
        return limitChecker.value(element);
      }
      else {
        foundMatch[0] = true;
        return true;
      }
    });
    return foundMatch[0] ? foundElement : null;
  }

  /**
   * Returns EMPTY_RANGE when the editor has no project, no PSI file, or the element has no mapped
   * position.
   */
  @NotNull
  private static TextRange findRange(@NotNull Editor editor,
                                     @NotNull CodeElement codeElement,
                                     @NotNull Function<PsiElement, PsiElement> psiElementLocator) {
    final Project project = editor.getProject();
    if (project == null) {
      return TextRange.EMPTY_RANGE;
    }
    final PsiFile psiFile = PsiUtilBase.getPsiFileInEditor(editor, project);
    if (psiFile == null) {
      return TextRange.EMPTY_RANGE;
    }
    final Document document = editor.getDocument();
    final CodeRange range = codeElement.getCodeRange();
    final MappedCodePosition mappedCodePosition = range.getMappedCodePosition();
    if (mappedCodePosition == null) {
      return TextRange.EMPTY_RANGE;
    }
    // mapped rows are 1-based, document lines are 0-based
    int rowStart = mappedCodePosition.getRow();
    int colStart = mappedCodePosition.getColumn();
    try {
      final PsiElement elementAtOffset =
        PsiUtilCore.getElementAtOffset(psiFile, document.getLineStartOffset(rowStart - 1) + colStart);
      final PsiElement psiElement = psiElementLocator.fun(elementAtOffset);
      return psiElement == null ? TextRange.EMPTY_RANGE : psiElement.getTextRange();
    } catch (Exception ex) {
      LOG.warn(ex);
      return TextRange.EMPTY_RANGE;
    }
  }
}
