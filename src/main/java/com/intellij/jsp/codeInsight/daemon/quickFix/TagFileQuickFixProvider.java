/*
 * Both fixes extend TagFileFix, which joins the LocalQuickFix and IntentionAction sides: applyFix
 * forwards to invoke with the tag's file, and getName and getFamilyName both reuse getText. Each
 * fix keeps the tag and the tagdir string it was built with, and looks up the directory again on
 * each invoke through the tag's web facet. The fix does nothing when the tag has no web facet or
 * the tagdir maps to no directory, and the attribute fix also does nothing when the tag file is
 * absent.
 */
package com.intellij.jsp.codeInsight.daemon.quickFix;

import com.intellij.codeInsight.intention.IntentionAction;
import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.codeInspection.ProblemDescriptor;
import com.intellij.javaee.web.WebDirectoryElement;
import com.intellij.javaee.web.WebUtil;
import com.intellij.javaee.web.facet.WebFacet;
import com.intellij.jsp.JavaeeJspBundle;
import com.intellij.lang.jspx.JspxLanguageImpl;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.jsp.BaseJspFile;
import com.intellij.psi.jsp.BaseJspUtil;
import com.intellij.psi.jsp.JspDirectiveKind;
import com.intellij.psi.xml.XmlAttribute;
import com.intellij.psi.xml.XmlTag;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Quick fixes for custom tags of a tag directory: a tag with no tag file gets a fix that creates the tag file, and an
 * attribute the tag file does not declare gets a fix that adds an attribute directive to the tag file. The tag
 * directory is the tagdir of the taglib directive bound to the tag's prefix, or in JSPX the folder of an
 * "urn:jsptagdir:" namespace.
 */
public final class TagFileQuickFixProvider {
  @NonNls private static final String TAGDIR_URN = "urn:jsptagdir:";

  private TagFileQuickFixProvider() {
  }

  /**
   * Null means no tag directory is bound to the tag, so callers offer no fix.
   */
  public static @Nullable LocalQuickFix createTagFileReferenceQuickFix(@NotNull XmlTag tag) {
    final String tagdir = getTagdir(tag);
    return tagdir == null ? null : new CreateTagFileFix(tag, tagdir);
  }

  public static @Nullable IntentionAction createTagFileAttributeReferenceQuickFix(@NotNull XmlAttribute attribute) {
    final XmlTag tag = attribute.getParent();
    // An attribute with no parent tag also gets no fix.
    final String tagdir = tag == null ? null : getTagdir(tag);
    return tagdir == null ? null : new CreateTagFileAttributeFix(tag, tagdir, attribute.getName());
  }

  static @Nullable String getTagdir(@NotNull XmlTag tag) {
    final String namespace = tag.getNamespace();
    // A JSPX namespace such as "urn:jsptagdir:/WEB-INF/tags" yields "/WEB-INF/tags" directly, and
    // no taglib directives are read.
    if (namespace != null && namespace.startsWith(TAGDIR_URN)) return namespace.substring(TAGDIR_URN.length());
    final BaseJspFile jspFile = BaseJspUtil.getJspFile(tag);
    final String name = tag.getName();
    // A name with no prefix cannot be bound to a taglib directive.
    if (jspFile == null || name == null || name.indexOf(':') < 0) return null;
    final String prefix = name.substring(0, name.indexOf(':'));
    // The first directive whose prefix matches decides, even when it has no tagdir attribute; in
    // that case null is returned.
    for (XmlTag taglib : jspFile.getDirectiveTags(JspDirectiveKind.TAGLIB, true)) {
      if (prefix.equals(taglib.getAttributeValue("prefix"))) return taglib.getAttributeValue("tagdir");
    }
    return null;
  }

  /** The tag file's name: .tagx in a JSPX document, .tag in a page. */
  static String getTagFileName(@NotNull XmlTag tag) {
    final PsiFile file = tag.getContainingFile();
    final boolean jspx = file != null && file.getLanguage() == JspxLanguageImpl.INSTANCE;
    // For a tag "my:box" the local name is "box", which gives box.tag in a page and box.tagx in
    // JSPX.
    return tag.getLocalName() + (jspx ? ".tagx" : ".tag");
  }

  private static @Nullable PsiDirectory findTagDirectory(@NotNull XmlTag tag, @NotNull String tagdir) {
    final WebFacet facet = WebUtil.getWebFacet(tag);
    // The tagdir is treated as a path among the facet's web directories; a null at any step means
    // there is no directory.
    final WebDirectoryElement directory = facet == null ? null : WebUtil.getWebUtil().findWebDirectoryElement(tagdir, facet);
    final VirtualFile virtualFile = directory == null ? null : directory.getOriginalVirtualFile();
    return virtualFile == null ? null : PsiManager.getInstance(tag.getProject()).findDirectory(virtualFile);
  }

  private abstract static class TagFileFix implements LocalQuickFix, IntentionAction {
    protected final XmlTag myTag;
    protected final String myTagdir;

    TagFileFix(XmlTag tag, String tagdir) {
      myTag = tag;
      myTagdir = tagdir;
    }

    @Override
    public @NotNull String getFamilyName() {
      return getText();
    }

    @Override
    public @NotNull String getName() {
      return getText();
    }

    /**
     * The fix is offered only while its tag is still valid.
     */
    @Override
    public boolean isAvailable(@NotNull Project project, Editor editor, PsiFile file) {
      return myTag.isValid();
    }

    @Override
    public void applyFix(Project project, ProblemDescriptor descriptor) {
      // The editor is passed as null, and neither invoke reads it.
      invoke(project, null, myTag.getContainingFile());
    }
  }

  private static final class CreateTagFileFix extends TagFileFix {
    CreateTagFileFix(XmlTag tag, String tagdir) {
      super(tag, tagdir);
    }

    @Override
    public @NotNull String getText() {
      return JavaeeJspBundle.message("intention.create.tag.file", getTagFileName(myTag), myTagdir);
    }

    @Override
    public void invoke(@NotNull Project project, Editor editor, PsiFile file) {
      final PsiDirectory directory = findTagDirectory(myTag, myTagdir);
      final String name = getTagFileName(myTag);
      // An existing file of that name is left alone, so invoking the fix twice creates only one
      // file.
      if (directory != null && directory.findFile(name) == null) {
        directory.createFile(name);
      }
    }
  }

  private static final class CreateTagFileAttributeFix extends TagFileFix {
    private final String myAttributeName;

    CreateTagFileAttributeFix(XmlTag tag, String tagdir, String attributeName) {
      super(tag, tagdir);
      myAttributeName = attributeName;
    }

    @Override
    public @NotNull String getText() {
      return JavaeeJspBundle.message("intention.create.tag.file.attribute", myAttributeName, getTagFileName(myTag));
    }

    @Override
    public void invoke(@NotNull Project project, Editor editor, PsiFile file) {
      final PsiDirectory directory = findTagDirectory(myTag, myTagdir);
      // The tag file must already exist; it is looked up under the same name that CreateTagFileFix
      // would create.
      final PsiFile tagFile = directory == null ? null : directory.findFile(getTagFileName(myTag));
      final BaseJspFile jspFile = tagFile == null ? null : BaseJspUtil.getJspFile(tagFile);
      final XmlTag rootTag = jspFile == null ? null : jspFile.getRootTag();
      if (rootTag == null) return;
      // The new directive gets only a name attribute and is placed before the root tag's first
      // child, at the start of its content.
      final XmlTag directive = jspFile.createDirective(rootTag, JspDirectiveKind.ATTRIBUTE);
      directive.setAttribute("name", myAttributeName);
      rootTag.addBefore(directive, rootTag.getFirstChild());
    }
  }
}
