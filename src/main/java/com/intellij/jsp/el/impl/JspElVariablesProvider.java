package com.intellij.jsp.el.impl;

import com.intellij.jsp.source.resolve.reference.impl.providers.ClassNameReference;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.CommonClassNames;
import com.intellij.psi.PsiReference;
import com.intellij.psi.filters.ClassFilter;
import com.intellij.psi.filters.ElementFilter;
import com.intellij.psi.jsp.BaseJspUtil;
import com.intellij.psi.jsp.JspDirectiveKind;
import com.intellij.psi.jsp.JspImplicitVariable;
import com.intellij.psi.xml.XmlComment;
import com.intellij.psi.xml.XmlTag;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;

/**
 * The EL variables of JSP pages: the filter of the elements that get an implicit variable descriptor, and the type
 * of the variables that tags declare.
 */
public final class JspElVariablesProvider {
  private static final ElementFilter IMPLICIT_VAR_FILTER = new ClassFilter(JspImplicitVariable.class);
  /**
   * Group 1 is the type without quotes or surrounding spaces, and id must come before type:
   * id="user" type=" a.B" gives "a.B". A type with a space or quote is not matched.
   */
  private static final Pattern EL_VARIABLE = Pattern.compile("@elvariable\\s+id\\s*=\\s*\"[^\"]*\"\\s+type\\s*=\\s*\"\\s*([^\"\\s]+)");

  /** Gives the type, as text, of the variable that a tag declares. */
  public interface VarTypeProvider {
    @NotNull String getVarTypeText(@NotNull XmlTag tag);
  }

  /**
   * The type the tag names (useBean's type before its class, a variable directive's variable-class); else String for
   * a variable directive and Object for any other tag.
   */
  public static final VarTypeProvider DEFAULT_JSP_VAR_TYPE_PROVIDER = tag -> {
    // type wins over class and class over variable-class; an empty value counts as absent.
    for (String attribute : new String[]{"type", "class", "variable-class"}) {
      String value = tag.getAttributeValue(attribute);
      if (value != null && !value.isEmpty()) return value;
    }
    return BaseJspUtil.getDirectiveKindByTag(tag) == JspDirectiveKind.VARIABLE ? CommonClassNames.JAVA_LANG_STRING
                                                                                : CommonClassNames.JAVA_LANG_OBJECT;
  };

  private JspElVariablesProvider() {
  }

  /**
   * References of {@code @elvariable id="name" type="a.b.Type"} declarations in a comment: a class reference over each
   * type.
   */
  public static PsiReference[] getReferencesFromComment(XmlComment comment) {
    String text = comment.getText();
    // A comment with no text gives no references.
    if (text == null) return PsiReference.EMPTY_ARRAY;
    List<PsiReference> references = new ArrayList<>();
    Matcher matcher = EL_VARIABLE.matcher(text);
    while (matcher.find()) {
      // Group offsets count from the comment's own text, so the range is relative to the comment;
      // one reference per declaration found.
      references.add(new ClassNameReference(comment, new TextRange(matcher.start(1), matcher.end(1))));
    }
    return references.toArray(PsiReference.EMPTY_ARRAY);
  }

  /** Accepts JSP implicit variables. */
  public static ElementFilter getImplicitVarDescriptor() {
    // Every call gets the same filter.
    return IMPLICIT_VAR_FILTER;
  }
}
