package com.intellij.jsp.index;

import com.intellij.psi.PsiManager;
import com.intellij.psi.jsp.BaseJspUtil;
import com.intellij.psi.jsp.JspDirectiveKind;
import com.intellij.psi.xml.XmlTag;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Finds the directives of a page in its text, without building its tree (for indexing): {@code <%@ name attr="value" %>}
 * in JSP syntax, {@code <jsp:directive.name attr="value"/>} in XML syntax (JSPX, XHTML). Each is handed on as a light
 * tag that knows its name and attributes, with its offset in the text.
 */
public abstract class JspDirectiveProcessor {
  /**
   * The reluctant group ends the directive at the first %>. Group 1 is the name, group 2 the rest.
   */
  private static final Pattern JSP_DIRECTIVE = Pattern.compile("<%@\\s*([\\w.]+)(.*?)%>", Pattern.DOTALL);
  /**
   * <jsp:directive.page import="a.B"/> gives group 1 "jsp:directive.page" and group 2 '
   * import="a.B"'; the body ends at the first >.
   */
  private static final Pattern XML_DIRECTIVE = Pattern.compile("<([\\w.-]+:directive\\.[\\w]+)(.*?)/?>", Pattern.DOTALL);
  /**
   * Values are in double quotes (group 2) or single quotes (group 3); unquoted values are not
   * matched.
   */
  private static final Pattern ATTRIBUTE = Pattern.compile("([\\w:.-]+)\\s*=\\s*(?:\"([^\"]*)\"|'([^']*)')");

  private final PsiManager myPsiManager;
  private final boolean myXml;

  protected JspDirectiveProcessor(PsiManager psiManager, boolean isXml) {
    myPsiManager = psiManager;
    myXml = isXml;
  }

  public abstract void processDirective(XmlTag directive, JspDirectiveKind directiveKind, int offset);

  public PsiManager getPsiManager() {
    return myPsiManager;
  }

  public void processDirectives(CharSequence text) {
    Matcher matcher = (myXml ? XML_DIRECTIVE : JSP_DIRECTIVE).matcher(text);
    while (matcher.find()) {
      String name = matcher.group(1);
      // indexOf gives -1 without a colon, so "page" stays whole, while "jsp:directive.page"
      // becomes "directive.page".
      JspDirectiveKind kind = BaseJspUtil.getDirectiveKindByName(name.substring(name.indexOf(':') + 1));
      // Names of no known kind are passed over.
      if (kind == null) continue;
      Map<String, String> attributes = new LinkedHashMap<>();
      Matcher attribute = ATTRIBUTE.matcher(matcher.group(2));
      while (attribute.find()) {
        // The first of a repeated attribute wins; the map keeps text order.
        attributes.putIfAbsent(attribute.group(1), attribute.group(2) != null ? attribute.group(2) : attribute.group(3));
      }
      // The offset is where the whole directive starts, at its opening <.
      processDirective(new DirectiveTag(name, attributes), kind, matcher.start());
    }
  }

  private static final class DirectiveTag implements XmlTag {
    private final String myName;
    private final Map<String, String> myAttributes;

    DirectiveTag(String name, Map<String, String> attributes) {
      myName = name;
      myAttributes = attributes;
    }

    @Override
    public String getName() {
      return myName;
    }

    @Override
    public String getAttributeValue(String name) {
      return myAttributes.get(name);
    }
  }
}
