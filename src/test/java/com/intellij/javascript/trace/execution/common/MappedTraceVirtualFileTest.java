/*
 * Checks that a traced minified file with one mapped source displays that source. It also checks
 * that places given as mapped rows and columns resolve to ranges in the source's syntax tree: the
 * function, statements, conditions, parameters and an arrow-function body. The fixture stubs a
 * project whose only service is a document manager returning the PSI file parsed from the shown
 * file, and an editor over a document of SOURCE, so range lookups reach that tree. shown must run
 * before any range lookup, since it creates the PSI file the stub returns.
 */
package com.intellij.javascript.trace.execution.common;

import com.intellij.javascript.trace.execution.code.CodeRange;
import com.intellij.javascript.trace.execution.code.MappedCodePosition;
import com.intellij.javascript.trace.execution.code.StaticCodeElement;
import com.intellij.javascript.trace.execution.code.StaticFuncStart;
import com.intellij.javascript.trace.execution.code.StaticFunctionParameter;
import com.intellij.javascript.trace.execution.code.StaticInReturn;
import com.intellij.javascript.trace.execution.code.StaticLogicalRight;
import com.intellij.javascript.trace.execution.code.StaticReturn;
import com.intellij.javascript.trace.execution.code.StaticTest;
import com.intellij.javascript.trace.execution.context.StackFrameContext;
import com.intellij.javascript.trace.execution.events.EventNode;
import com.intellij.javascript.trace.execution.stack.StackTreeStructure;
import com.intellij.javascript.trace.settings.TraceProjectSettings.EventFilterState;
import com.intellij.lang.javascript.JavaScriptFileType;
import com.intellij.lang.javascript.JavaScriptSupportLoader;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.impl.DocumentImpl;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiFileFactory;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class MappedTraceVirtualFileTest {
  /**
   * Rows counted from 1 and columns from 0: row 2, column 6 is the a in a || b; row 3, column 4 is
   * return; row 6, column 15 is the x starting x + 1.
   */
  private static final String SOURCE = "function f(a) {\n  if (a || b) {\n    return a;\n  }\n}\nconst g = x => x + 1;\n";

  /** A code range of the compiled file whose mapped position is at the row (from 1) and column of the source. */
  private static CodeRange at(int row, int column) {
    // Only the mapped position matters to the lookups in these tests; for example, at(2, 11)
    // points at the b in a || b.
    CodeRange range = new CodeRange(1, 1, 0, 0);
    range.setMappedCodePosition(new MappedCodePosition(0, row, column));
    return range;
  }

  private static final class Fixture {
    final OriginalTraceVirtualFile traced = new OriginalTraceVirtualFile("http://h/app.min.js", "compiled", null, "s1");
    final StackFrameContext context;
    /**
     * Set by shown; the stubbed document manager returns it for any document, so the document and
     * the parsed tree must come from the same text.
     */
    PsiFile psiFile;
    final Project project = new Project() {
      @Override
      public <T> T getService(Class<T> serviceClass) {
        return serviceClass == PsiDocumentManager.class ? serviceClass.cast(new PsiDocumentManager() {
          @Override
          public PsiFile getPsiFile(Document document) {
            return psiFile;
          }
        }) : null;
      }
    };
    final Document document = new DocumentImpl(SOURCE);
    final Editor editor = new Editor() {
      @Override
      public Document getDocument() {
        return document;
      }

      @Override
      public Project getProject() {
        return project;
      }
    };

    Fixture() {
      // Registers app.js, with SOURCE as its text, as the single source mapped from the minified
      // file.
      traced.setMappedSourceFiles(new MappedSourceFile[]{new MappedSourceFile("http://h/src/app.js", SOURCE)});
      // Function f of the minified file, mapped to row 1, column 0 of the source, with no
      // parameters.
      StaticFuncStart start = new StaticFuncStart("1", "http://h/app.min.js", 1, "f", at(1, 0), new StaticFunctionParameter[0]);
      StackEntry entry = new StackEntry(start, null, false, false, false, 0, null);
      EventMetadataExtended event = new EventMetadataExtended("s1", 1, "window", new String[0], new String[0], entry, entry);
      // A one-entry stack under the null filter; the context is built from its only frame with no
      // event node.
      StackTreeStructure tree = new StackTreeStructure(new StackEntryBase[]{entry}, event, EventFilterState.NULL_FILTER);
      context = StackFrameContext.create((EventNode)null, tree.getAllNodes()[0]);
    }

    MappedTraceVirtualFile shown() {
      // true asks for the mapped file, so the cast holds only while a mapped source is registered.
      MappedTraceVirtualFile file = (MappedTraceVirtualFile)traced.getFileToDisplay(context, true);
      psiFile = PsiFileFactory.getInstance(project).createFileFromText(file.getName(), file.getLanguage(), file.getContent());
      return file;
    }

    String text(TextRange range) {
      // An empty range becomes null, so a failed lookup shows as null in the assertions rather
      // than as an empty string.
      return range == TextRange.EMPTY_RANGE ? null : range.substring(SOURCE);
    }
  }

  @Test
  void mappedSourceIsShownAndItsPlacesAreFoundInItsTree() {
    Fixture fixture = new Fixture();
    // Asking without mapping returns the traced file itself.
    assertSame(fixture.traced, fixture.traced.getFileToDisplay(fixture.context, false));
    MappedTraceVirtualFile shown = fixture.shown();
    // A second request returns the same instance, so the shown file is kept and not rebuilt.
    assertSame(shown, fixture.traced.getFileToDisplay(fixture.context, true));
    assertEquals("app.js", shown.getName());
    assertEquals(JavaScriptFileType.INSTANCE, shown.getFileType());
    assertEquals(JavaScriptSupportLoader.ECMA_SCRIPT_6, shown.getLanguage());

    RuntimeFunctionScope scope = fixture.context.getStackFrame();
    // The function range runs from function through the closing brace of f, ending just before
    // const.
    assertEquals(SOURCE.substring(0, SOURCE.indexOf("}\nconst") + 1), fixture.text(shown.getFunctionRange(fixture.editor, scope)));
    assertEquals("a || b", fixture.text(shown.getStatementRange(fixture.editor, scope, new StaticTest(null, "f", at(2, 6)))));
    // A logical-right element at row 2, column 11 resolves to just the right operand b.
    assertEquals("b", fixture.text(shown.getStatementRange(fixture.editor, scope, new StaticLogicalRight(null, "f", at(2, 11)))));
    assertEquals("return a;", fixture.text(shown.getStatementRange(fixture.editor, scope, new StaticReturn(null, "f", at(3, 4)))));
  }

  @Test
  void searchesStopAtTheEnclosingFunctionOrArgumentList() {
    Fixture fixture = new Fixture();
    MappedTraceVirtualFile shown = fixture.shown();
    RuntimeFunctionScope scope = fixture.context.getStackFrame();
    // The parameter a is no test of any statement inside the function.
    assertSame(TextRange.EMPTY_RANGE, shown.getStatementRange(fixture.editor, scope, new StaticTest(null, "f", at(1, 11))));
    StaticFunctionParameter parameter = new StaticFunctionParameter("a", at(1, 11));
    // A runtime argument wrapping that parameter resolves to the parameter's own name.
    assertEquals("a", fixture.text(shown.getParamRange(fixture.editor, new RuntimeFunctionArgument(parameter, 1))));
    // An arrow function's body has no return statement: the body expression is found on the second try.
    StaticCodeElement body = new StaticInReturn(null, "g", at(6, 15));
    // The return and its body statement share the position of x + 1 at row 6, column 15.
    RuntimeReturnStatement returned = new RuntimeReturnStatement(new StaticReturn(null, "g", at(6, 15)), 2, new RuntimeStatement(body, 2));
    assertEquals("x + 1", fixture.text(shown.getReturnStatementRange(fixture.editor, returned)));
  }
}
