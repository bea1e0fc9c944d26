/*
 * Turns import descriptors into CommonJS require statements at a place and inserts them. It makes
 * no descriptors of its own: CommonJSImportCandidate takes them from the ES6 executor of the
 * place. getImportStatementText builds the line from the place's code style.
 * createImportOrUseExisting parses that text into a statement and passes it to the ES6 insertion
 * helper.
 */
package com.intellij.lang.javascript.modules.imports;

import com.intellij.lang.ecmascript6.actions.ES6AddImportExecutor;
import com.intellij.lang.ecmascript6.psi.impl.ES6CreateImportUtil;
import com.intellij.lang.ecmascript6.psi.impl.ES6ImportPsiUtil;
import com.intellij.lang.javascript.formatter.JSCodeStyleSettings;
import com.intellij.lang.javascript.modules.JSImportPlaceInfo;
import com.intellij.lang.javascript.psi.JSElement;
import com.intellij.lang.javascript.psi.JSSourceElement;
import com.intellij.lang.javascript.psi.impl.JSPsiElementFactory;
import com.intellij.openapi.editor.Editor;
import com.intellij.psi.PsiElement;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.Collections;
import java.util.List;

/**
 * Adds CommonJS imports: const a = require("m"), const { a } = require("m").
 */
public class JSAddRequireExecutor implements JSAddImportExecutor {
  @Nullable private final Editor myEditor;
  @NotNull private final PsiElement myPlace;

  public JSAddRequireExecutor(@Nullable Editor editor, @NotNull PsiElement place) {
    myEditor = editor;
    myPlace = place;
  }

  @Override
  public @NotNull PsiElement getPlace() {
    return myPlace;
  }

  @Override
  public @Nullable Editor getEditor() {
    return myEditor;
  }

  @Override
  public List<JSImportDescriptor> createDescriptors(@NotNull String importedName,
                                                    @NotNull JSElement elementToImport,
                                                    @NotNull JSImportPlaceInfo.ImportContext importContext) {
    // Returns none; candidates written with this executor get their descriptors from the ES6
    // executor of the place.
    return Collections.emptyList();
  }

  /** The form the ES6 executor gives: a default import stands for module.exports, a specifier for a member. */
  @Override
  public @Nullable JSImportExportType getImportType(@NotNull PsiElement candidate) {
    return ES6AddImportExecutor.getImportType(candidate, myPlace);
  }

  @Override
  public boolean createImportOrUseExisting(@NotNull JSImportDescriptor descriptor) {
    // With no scope to add to, nothing is written and false is returned.
    PsiElement scope = ES6CreateImportUtil.getScopeToAdd(myPlace, true);
    if (scope == null) return false;
    String text = getImportStatementText(descriptor);
    // The text is parsed with the place as context before it is inserted.
    JSSourceElement statement = JSPsiElementFactory.createJSSourceElement(text, myPlace, JSSourceElement.class);
    ES6CreateImportUtil.findPlaceAndInsertAnyImport(scope, statement, myEditor);
    return true;
  }

  @Override
  public @NotNull String getImportStatementText(@NotNull JSImportDescriptor descriptor) {
    String quote = JSCodeStyleSettings.getQuote(myPlace);
    String require = "require(" + quote + descriptor.getModuleName() + quote + ")";
    // A bare import binds no name, so only the call and the place's semicolon setting are written,
    // as require("m").
    if (descriptor.getImportType().isBare()) return require + JSCodeStyleSettings.getSemicolon(myPlace);
    // A specifier is rendered by the ES6 helper and its alias turned into destructuring: { a as b
    // } becomes { a: b }, giving const { a: b } = require("m"). Any other form binds the whole
    // module under the imported name, as in const b = require("m").
    String name = descriptor.getImportType().isSpecifier()
                  ? ES6ImportPsiUtil.getImportExportPartText(descriptor, true, JSCodeStyleSettings.getSettings(myPlace).SPACES_WITHIN_IMPORTS)
                      .replace(" as ", ": ")
                  : descriptor.getImportedName();
    return "const " + name + " = " + require + JSCodeStyleSettings.getSemicolon(myPlace);
  }
}
