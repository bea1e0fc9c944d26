package com.intellij.freemarker.psi.files;

import com.intellij.freemarker.FtlFileIndex;
import com.intellij.extapi.psi.PsiFileBase;
import com.intellij.freemarker.psi.FtlCompositeElementTypes;
import com.intellij.freemarker.psi.FtlLanguage;
import com.intellij.freemarker.psi.FtlXmlRootTag;
import com.intellij.freemarker.psi.variables.FtlImplicitVariable;
import com.intellij.psi.PsiComment;
import com.intellij.lang.Language;
import com.intellij.psi.FileViewProvider;
import com.intellij.psi.PsiElement;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A FreeMarker template file.
 */
public class FtlFile extends PsiFileBase {
  private static final Pattern FTL_VARIABLE =
    Pattern.compile("@ftlvariable\\s+name=\"([^\"]*)\"\\s+type=\"([^\"]*)\"");

  /** A template of the language of its directive style, parsed by {@link FtlParserDefinition}. */
  public FtlFile(FileViewProvider viewProvider, Language language) {
    super(viewProvider, language);
    // Square-bracket templates get their own file node type, and every other language uses the
    // angle-bracket FILE type.
    init(language == FtlLanguage.SQUARE_INSTANCE ? FtlCompositeElementTypes.FTL_SQUARE_FILE : FtlParserDefinition.FILE, FtlCompositeElementTypes.ROOT_TAG);
  }

  /** A template that starts with an "@implicitly included" marker is included into others without a directive. */
  public boolean isImplicitlyIncluded() {
    String text = getText();
    // Only the very start of the text counts, so any whitespace before the marker means the file
    // is not implicitly included.
    return text.startsWith(FtlFileIndex.IMPLICIT_INCLUDE_MARKER) || text.startsWith(FtlFileIndex.ANGLE_IMPLICIT_INCLUDE_MARKER);
  }

  @Nullable
  public FtlXmlRootTag getRootTag() {
    // Only a direct child is found. The result is null when there is none.
    return PsiTreeUtil.getChildOfType(this, FtlXmlRootTag.class);
  }

  /**
   * The variables that "@ftlvariable" comments directly inside the scope declare, by name; they are under the key null
   * (the scope itself).
   */
  @NotNull
  public static Map<String, Map<String, FtlImplicitVariable>> collectImplicitVariables(@NotNull PsiElement scope) {
    Map<String, FtlImplicitVariable> variables = new LinkedHashMap<>();
    // Only comments directly inside the scope are read. Comments in nested elements are left to
    // their own scopes.
    for (PsiElement child = scope.getFirstChild(); child != null; child = child.getNextSibling()) {
      if (!(child instanceof PsiComment)) continue;
      Matcher matcher = FTL_VARIABLE.matcher(child.getText());
      // One comment may declare several variables. A later declaration of the same name replaces
      // the earlier one but keeps the earlier position in the map.
      while (matcher.find()) {
        variables.put(matcher.group(1), new FtlImplicitVariable(matcher.group(1), child, matcher.group(2)));
      }
    }
    // The map cannot be changed and has the single key null, which stands for the scope itself.
    return Collections.singletonMap(null, variables);
  }
}
