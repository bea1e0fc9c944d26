package com.intellij.lang.javascript.flex;

import com.intellij.ide.util.PsiElementListCellRenderer;
import com.intellij.lang.javascript.psi.JSElement;
import com.intellij.lang.javascript.psi.ecmal4.JSQualifiedNamedElement;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiFile;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Shows a JavaScript declaration in a list: its name, then (in parentheses) the namespace it is declared in, or else
 * its file.
 */
public class JSQualifiedNamedElementRenderer<T extends JSElement> extends PsiElementListCellRenderer<T> {
  @Override
  public String getElementText(T element) {
    // An unnamed element shows as an empty string, never null.
    return StringUtil.notNullize(element.getName());
  }

  @Override
  public String getContainerText(T element, String name) {
    String qualifiedName = getQualifiedName(element);
    // For example, a.b.C with name C gives (a.b). The dot in the check keeps a.bxC from matching
    // C.
    if (qualifiedName != null && name != null && qualifiedName.endsWith("." + name)) {
      return "(" + qualifiedName.substring(0, qualifiedName.length() - name.length() - 1) + ")";
    }
    PsiFile file = element.getContainingFile();
    // Without a qualified match or a file, the container text is null.
    return file == null ? null : "(" + file.getName() + ")";
  }

  /** The namespace-qualified name of a qualified declaration, else its plain name. */
  @Nullable
  public static String getQualifiedName(@NotNull JSElement element) {
    return element instanceof JSQualifiedNamedElement ? ((JSQualifiedNamedElement)element).getQualifiedName() : element.getName();
  }
}
