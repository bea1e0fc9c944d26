/*
 * PSI file for a JSP page, a tag file or a JSP document in the JSPX language, built on its view
 * provider's base language with a JSP document element under the file node. Tree lookups start
 * from getDocument, the first child node, and from getRootTag. Directive search walks down from
 * the root tag and can follow included files. createDirective builds a new directive by parsing a
 * throwaway page in the same language. The Java class comes from the Java view of the same view
 * provider, and the name, parent and file type follow from the virtual file and the language.
 */
package com.intellij.psi.impl.source.jsp;

import com.intellij.extapi.psi.PsiFileBase;
import com.intellij.jsp.highlighter.JspxFileType;
import com.intellij.jsp.highlighter.NewJspFileType;
import com.intellij.jsp.source.JspJavaFileImpl;
import com.intellij.lang.java.JavaLanguage;
import com.intellij.lang.jsp.JspParserDefinition;
import com.intellij.lang.jspx.JspxLanguageImpl;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiFileFactory;
import com.intellij.psi.FileViewProvider;
import com.intellij.psi.jsp.BaseJspElementType;
import com.intellij.psi.jsp.BaseJspFile;
import com.intellij.psi.jsp.BaseJspUtil;
import com.intellij.psi.jsp.JspDirectiveKind;
import com.intellij.psi.jsp.JspFile;
import com.intellij.psi.jsp.JspUtil;
import com.intellij.psi.xml.XmlDocument;
import com.intellij.psi.xml.XmlTag;
import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * A JSP page or tag file: its tree is parsed by the registered JSP parser definition, its class is the one of its
 * Java view.
 */
public class JspFileImpl extends PsiFileBase implements JspFile {
  public JspFileImpl(@NotNull FileViewProvider viewProvider) {
    super(viewProvider, viewProvider.getBaseLanguage());
    // Sets the element types the parser produces for this file: the file node type and the type of
    // the document element beneath it.
    init(JspParserDefinition.JSP_FILE, BaseJspElementType.JSP_DOCUMENT);
  }

  @Override
  public XmlDocument getDocument() {
    // Depends on the tree shape set up by init: the first child node of the file must be the
    // document element.
    return (XmlDocument)getNode().getFirstChildNode().getPsi();
  }

  /** A JSP document's root tag is its outermost element (jsp:root). */
  @Override
  public XmlTag getRootTag() {
    XmlTag root = getDocument().getRootTag();
    // In a JSPX file the first sub-tag of the parsed root is returned. A JSPX root with no
    // sub-tags, and the root of any other JSP file, is returned as it is.
    return getLanguage() == JspxLanguageImpl.INSTANCE && root.getSubTags().length > 0 ? root.getSubTags()[0] : root;
  }

  @Override
  public XmlTag[] getDirectiveTags(JspDirectiveKind directiveKind, boolean searchInIncludes) {
    List<XmlTag> result = new ArrayList<>();
    // Directives are gathered from the root tag downward in document order; those from included
    // files follow the page's own.
    collectDirectives(getRootTag(), directiveKind, result);
    if (searchInIncludes) {
      for (BaseJspFile included : JspUtil.collectAllIncludedFilesRecursively(this, true)) {
        // Each included file is searched with searchInIncludes false, so it does not walk its own
        // includes again.
        result.addAll(List.of(included.getDirectiveTags(directiveKind, false)));
      }
    }
    return result.toArray(XmlTag.EMPTY);
  }

  private static void collectDirectives(XmlTag tag, JspDirectiveKind kind, List<XmlTag> result) {
    for (XmlTag child : tag.getSubTags()) {
      // A matching directive is taken without searching inside it; only tags that do not match are
      // descended into.
      if (BaseJspUtil.getDirectiveKindByTag(child) == kind) result.add(child);
      else collectDirectives(child, kind, result);
    }
  }

  /** A directive of the kind in the page's syntax: {@code <%@ kind %>}, or {@code <jsp:directive.kind/>} in a JSP document. */
  @Override
  public XmlTag createDirective(XmlTag context, JspDirectiveKind directiveKind) {
    // The lowercased enum constant name becomes the directive name, so a constant named PAGE gives
    // "page".
    String kind = directiveKind.name().toLowerCase(Locale.ROOT);
    boolean jspx = getLanguage() == JspxLanguageImpl.INSTANCE;
    JspFile page = (JspFile)PsiFileFactory.getInstance(getProject())
      .createFileFromText(jspx ? "dummy.jspx" : "dummy.jsp", getLanguage(), jspx ? "<jsp:directive." + kind + "/>" : "<%@ " + kind + " %>");
    // The directive is the first sub-tag of the dummy page's root tag, so it belongs to that dummy
    // file. The context argument is not used.
    return page.getDocument().getRootTag().getSubTags()[0];
  }

  @Override
  public boolean isTagPage() {
    // Only the exact ".tag" ending counts, and case matters: "x.tag" is a tag page, while "x.tagx"
    // and "x.TAG" are not.
    return getName().endsWith(".tag");
  }

  @Override
  public PsiClass getJavaClass() {
    // The cast relies on the view provider's Java view being a JspJavaFileImpl.
    return ((JspJavaFileImpl)getViewProvider().getPsi(JavaLanguage.INSTANCE)).getJavaClass();
  }

  @Override
  public @NotNull String getName() {
    VirtualFile file = getVirtualFile();
    // A file held only in memory has no virtual file and reports the name "dummy.jsp", which
    // isTagPage treats as an ordinary page.
    return file == null ? "dummy.jsp" : file.getName();
  }

  @Override
  public VirtualFile getVirtualFile() {
    return getViewProvider().getVirtualFile();
  }

  @Override
  public PsiDirectory getParent() {
    VirtualFile file = getVirtualFile();
    // There is no directory for a file without a virtual file, or for a virtual file that has no
    // parent.
    return file == null || file.getParent() == null ? null : getManager().findDirectory(file.getParent());
  }

  @Override
  public FileType getFileType() {
    // The file type follows the language: JSPX gets the JSPX type, and every other language gets
    // the JSP type.
    return getLanguage() == JspxLanguageImpl.INSTANCE ? JspxFileType.INSTANCE : NewJspFileType.INSTANCE;
  }

  @Override
  public String toString() {
    return "JspFile:" + getName();
  }
}
