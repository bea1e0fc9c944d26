/*
 * Static helpers for JSP PSI: they map directive names to JspDirectiveKind and back, and split
 * scriptlet-like blocks into a start marker, Java code and an end marker. They also load bundled
 * schema files as XmlFile and find the JSP file behind any PSI element through its view provider's
 * base language. getReferencesByElement builds path references through PathReferenceManager.
 */
package com.intellij.psi.jsp;

import com.intellij.lang.ASTFactory;
import com.intellij.lang.ASTNode;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.paths.PathReferenceManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VfsUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.FileViewProvider;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.PsiReference;
import com.intellij.psi.impl.source.jsp.jspXml.JspDirective;
import com.intellij.psi.impl.source.jsp.jspXml.JspXmlTagBase;
import com.intellij.psi.impl.source.jsp.jspXml.JspXmlText;
import com.intellij.psi.impl.source.tree.CompositeElement;
import com.intellij.psi.jsp.el.ELExpressionHolder;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.psi.xml.XmlFile;
import com.intellij.psi.xml.XmlTag;
import com.intellij.util.CharTable;
import com.intellij.util.Processor;

import java.net.URL;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class BaseJspUtil {
  @NonNls private static final String PAGE_DIRECTIVE = "page";
  @NonNls private static final String TAG_DIRECTIVE = "tag";
  @NonNls private static final String INCLUDE = "include";
  @NonNls private static final String TAGLIB = "taglib";
  @NonNls private static final String ATTRIBUTE = "attribute";
  @NonNls private static final String VARIABLE = "variable";
  @NonNls private static final String DIRECTIVE_PREFIX = "directive.";
  public static final Logger LOG = Logger.getInstance(BaseJspUtil.class);
  @NonNls public static final String PATH_TO_STANDARD_SCHEMAS = "/standardSchemas/";

  /**
   * A tag counts as a directive if it is JspDirective PSI, or if its local name starts with
   * "directive." and it lies in the JSP page namespace; even then an unknown name yields null.
   */
  @Nullable
  public static JspDirectiveKind getDirectiveKindByTag(final XmlTag tag) {
    final String name = tag.getLocalName();
    if (tag instanceof JspDirective || name.startsWith(DIRECTIVE_PREFIX) && "http://java.sun.com/JSP/Page".equals(tag.getNamespace())) {
      return getDirectiveKindByName(name);
    }
    return null;

  }

  @Nullable
  public static JspDirectiveKind getDirectiveKindByName(String name) {
    // The prefix is stripped so that "directive.include" and "include" both map to INCLUDE;
    // matching is case-sensitive and any other name gives null.
    name = StringUtil.trimStart(name, DIRECTIVE_PREFIX);

    // Both "page" and "tag" map to PAGE, so the mapping cannot be reversed without knowing the
    // file, which getDirectiveAttributeName takes as a parameter.
    if (PAGE_DIRECTIVE.equals(name) || TAG_DIRECTIVE.equals(name)) {
      return JspDirectiveKind.PAGE;
    }
    if (INCLUDE.equals(name)) return JspDirectiveKind.INCLUDE;
    if (TAGLIB.equals(name)) return JspDirectiveKind.TAGLIB;
    if (ATTRIBUTE.equals(name)) return JspDirectiveKind.ATTRIBUTE;
    if (VARIABLE.equals(name)) return JspDirectiveKind.VARIABLE;
    return null;
  }

  /**
   * PAGE gives "directive.tag" in tag pages and "directive.page" otherwise; other kinds use the
   * lowercased enum name, for example TAGLIB gives "directive.taglib".
   */
  public static String getDirectiveAttributeName(final JspDirectiveKind directiveKind, final BaseJspFile file) {
    return directiveKind == JspDirectiveKind.PAGE
           ? (file.isTagPage() ? DIRECTIVE_PREFIX + TAG_DIRECTIVE : DIRECTIVE_PREFIX + PAGE_DIRECTIVE)
           : DIRECTIVE_PREFIX + StringUtil.toLowerCase(directiveKind.name());
  }

  public static ASTNode parseSimpleJspBlock(@NotNull final IElementType rootType, final CharSequence text, final CharTable table,
                                            @NotNull final IElementType start, @NotNull final IElementType end, final int startLength) {
    final CompositeElement treeElement = ASTFactory.composite(rootType);
    // Taking at most startLength characters keeps the start leaf in range when the text is shorter
    // than the marker.
    treeElement.rawAddChildren(ASTFactory.leaf(start, table.intern(text, 0, Math.min(startLength, text.length()))));

    // block closed with "%>": code between the markers, then the end token
    if (text.length() > startLength + 1 && (text.charAt(text.length() - 1) == '>') && (text.charAt(text.length() - 2) == '%')) {
      final JspXmlText jspXmlText = new JspXmlText();
      treeElement.rawAddChildren(jspXmlText);
      // Example with startLength 3: "<%=x%>" (length 6) gives code "x" from index 3 to 4 and an
      // end leaf from 4 to 6; "<%=%>" (length 5) leaves the text node empty.
      if (text.length() > startLength + 2) {
        jspXmlText.rawAddChildren(ASTFactory.leaf(JspTokenType.JAVA_CODE, table.intern(text, startLength, text.length() - 2)));
      }
      treeElement.rawAddChildren(ASTFactory.leaf(end, table.intern(text, text.length() - 2, text.length())));
    }
    else if (text.length() > 2) {
      // Without a closing marker, text longer than two characters gets everything after the start
      // marker as one code leaf and no end leaf.
      final JspXmlText jspXmlText = new JspXmlText();
      treeElement.rawAddChildren(jspXmlText);

      jspXmlText.rawAddChildren(ASTFactory.leaf(JspTokenType.JAVA_CODE, table.intern(text, startLength, text.length())));
    }

    return treeElement;
  }

  @NotNull
  public static XmlFile getResource(@NonNls final String resourceName, @NotNull final Project project, @NotNull final Class<?> baseClass) {
    // The leading slash makes the lookup absolute on baseClass's classpath, under
    // /standardSchemas/.
    final URL resource = baseClass.getResource(PATH_TO_STANDARD_SCHEMAS + resourceName);

    if (resource == null) LOG.error("Can't load resource: " + resourceName);
    VirtualFile fileByURL = VfsUtil.findFileByURL(resource);
    if (fileByURL == null) LOG.error("Can't find file by resource: " + resource);

    final PsiFile psiFile = PsiManager.getInstance(project).findFile(fileByURL);
    // If assertions are disabled, a non-XML file fails at the cast below instead.
    assert psiFile instanceof XmlFile: "Can't load resource: " + resourceName;
    return (XmlFile)psiFile;
  }

  /**
   * Calls the processor once with the given file only, and ignores its boolean result.
   */
  public static <T extends BaseJspFile> void visitAllIncludedFilesRecursively(T baseJspFile, Processor<? super T> processor) {
    processor.process(baseJspFile);
  }

  /**
   * Using the PSI of the base language lets an element from any language layer of a JSP file
   * resolve to the JSP PSI; the result is null if the element has no containing file or the base
   * PSI is not a BaseJspFile.
   */
  public static @Nullable BaseJspFile getJspFile(final @NotNull PsiElement element) {
    final PsiFile containingFile = element.getContainingFile();
    if (containingFile == null) return null;
    final FileViewProvider viewProvider = containingFile.getViewProvider();
    final PsiFile psi = viewProvider.getPsi(viewProvider.getBaseLanguage());
    return psi instanceof BaseJspFile ? (BaseJspFile)psi : null;
  }

  public static boolean isInJspFile(@NotNull final PsiFile psiFile) {
    return getJspFile(psiFile) != null;
  }

  /**
   * References are made soft when requested, or when a direct child of the element is an EL
   * expression holder or a JSP tag; getChildOfType looks at direct children only.
   */
  public static PsiReference[] getReferencesByElement(PsiElement element, boolean soft, boolean endingSlashNotAllowed, boolean relativePathsAllowed) {
    final boolean softRefs = soft ||
                             PsiTreeUtil.getChildOfType(element, ELExpressionHolder.class) != null ||
                             PsiTreeUtil.getChildOfType(element, JspXmlTagBase.class) != null;

    return PathReferenceManager.getInstance().createReferences(element, softRefs, endingSlashNotAllowed, relativePathsAllowed);
  }
}
