/*
 * Static helpers for JSP and JSPX pages: wrapping raw text in CDATA, mapping a content type to a
 * language, and resolving include directives to files. They also gather preludes, includes and
 * codas transitively, check name-from-attribute declarations, detect a page's charset and spot JSF
 * taglib namespaces. Include gathering runs collectAllIncludedFilesRecursively into addPreludes,
 * addIncludes and addCodas, which recurse back through one shared set that both holds the result
 * and stops cycles. Charset detection goes from the byte overload, which decodes as ISO-8859-1, to
 * the CharSequence overload, which asks web.xml property groups first and scans page directives
 * second.
 */
package com.intellij.psi.jsp;

import com.intellij.codeInsight.daemon.impl.analysis.encoding.XmlEncodingReference;
import com.intellij.javaee.web.WebUtil;
import com.intellij.javaee.web.model.xml.JspPropertyGroup;
import com.intellij.jsp.codeInsight.daemon.impl.analysis.encoding.JspEncodingInAttributeReferenceProvider;
import com.intellij.jsp.index.JspDirectiveCollector;
import com.intellij.jsp.source.JspFileIndex;
import com.intellij.lang.Language;
import com.intellij.lang.LanguageParserDefinitions;
import com.intellij.lang.ParserDefinition;
import com.intellij.lang.jspx.JspxLanguageImpl;
import com.intellij.lang.xml.XMLLanguage;
import com.intellij.lexer.Lexer;
import com.intellij.lexer.LexerUtil;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.paths.PathReference;
import com.intellij.openapi.project.DumbService;
import com.intellij.openapi.project.NoAccessDuringPsiEvents;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectManager;
import com.intellij.openapi.project.ProjectUtil;
import com.intellij.openapi.roots.ProjectRootManager;
import com.intellij.openapi.util.NullableComputable;
import com.intellij.openapi.util.Ref;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.CharsetToolkit;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.JspPsiUtil;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiFileSystemItem;
import com.intellij.psi.PsiManager;
import com.intellij.psi.PsiReference;
import com.intellij.psi.ResolveResult;
import com.intellij.psi.XmlRecursiveElementVisitor;
import com.intellij.psi.impl.source.CharTableImpl;
import com.intellij.psi.impl.source.DummyHolder;
import com.intellij.psi.impl.source.resolve.reference.impl.providers.FileReference;
import com.intellij.psi.impl.source.resolve.reference.impl.providers.FileReferenceSet;
import com.intellij.psi.impl.source.resolve.reference.impl.providers.JspxIncludePathReferenceProvider;
import com.intellij.psi.impl.source.tree.FileElement;
import com.intellij.psi.impl.source.tree.TreeElement;
import com.intellij.psi.impl.source.tree.TreeUtil;
import com.intellij.psi.impl.source.xml.behavior.CDATAOnAnyEncodedPolicy;
import com.intellij.psi.templateLanguages.OuterLanguageElement;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.psi.xml.XmlAttribute;
import com.intellij.psi.xml.XmlAttributeValue;
import com.intellij.psi.xml.XmlDocument;
import com.intellij.psi.xml.XmlElementType;
import com.intellij.psi.xml.XmlFile;
import com.intellij.psi.xml.XmlTag;
import com.intellij.psi.xml.XmlText;
import com.intellij.util.IncorrectOperationException;
import com.intellij.util.Processor;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.indexing.FileBasedIndex;
import com.intellij.xml.util.XmlUtil;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@SuppressWarnings({"HardCodedStringLiteral"})
public final class JspUtil extends BaseJspUtil {
  private static final Logger LOG = Logger.getInstance("#com.intellij.psi.jsp.JspUtil");

  // Namespace URIs that isFacesJsp looks for among the root tag's known namespaces.
  @NonNls private static final String JSF_CORE_TAGLIB_URI = "http://java.sun.com/jsf/core";
  @NonNls private static final String JSF_HTML_TAGLIB_URI = "http://java.sun.com/jsf/html";

  private JspUtil() {}


  // Returns how far text at offset moved: the length of "<![CDATA[", 9, when the enclosing XmlText
  // of a JSPX page was wrapped in CDATA, otherwise 0. Wrapping happens only when XmlUtil.toCode
  // says toEscape needs it and the page language is JSPX, so plain JSP pages are never changed.
  public static int escapeCharsInJspContext (@NotNull JspFile file, int offset, @NotNull String toEscape)
    throws IncorrectOperationException {

    //raw chars in jsp page
    if (XmlUtil.toCode(toEscape) && file.getLanguage() == JspxLanguageImpl.INSTANCE) {
      XmlFile psiFile = (XmlFile)file.getViewProvider().getPsi(JspxLanguageImpl.INSTANCE);
      XmlDocument document = psiFile.getDocument();
      PsiElement el = document.findElementAt(offset);
      // An offset at the very end of the document finds no element, so the character just before
      // it is tried instead.
      if (el == null && offset > 0) el = document.findElementAt(offset - 1);
      if (el == null) return 0;

      // inside cdata
      if (TreeUtil.findParent(el.getNode(), XmlElementType.XML_CDATA) != null) return 0;

      // in outer area?
      XmlText xmlText = (XmlText)PsiTreeUtil.getParentOfType(el, XmlText.class);
      // Only XML text content is wrapped; tags, attributes and other tokens return 0.
      if (xmlText == null) return 0;

      // The same offset is also looked up in the page's Java class view, and if it lands on an
      // OuterLanguageElement there the page is left as is.
      PsiClass aClass = file.getJavaClass();
      if (aClass != null) {
        PsiElement curEl = aClass.findElementAt(offset);
        if (curEl instanceof OuterLanguageElement) return 0;
      }

      // A CDATA element holding the current text value is built with the file's char table, and
      // its children then replace the text node's children, so the text keeps its position but now
      // sits inside CDATA.
      FileElement cdata = CDATAOnAnyEncodedPolicy.createCDATAElement(file.getManager(),
                                                                   file.getNode().getCharTable(),
                                                                   xmlText.getValue());
      xmlText.getNode().replaceAllChildrenToChildrenOf(cdata);
      return "<![CDATA[".length();
    }

    return 0;
  }

  // Cuts off parameters after the first ';', so "text/html; charset=UTF-8" becomes "text/html",
  // and returns the first language registered for that MIME type, or XML when none is. There is no
  // trimming, so "text/html ;x" is looked up as "text/html " with its trailing space, and a value
  // that is empty or starts with ';' gives null.
  @Nullable
  public static Language getLanguageByContentType(@NotNull String contentType) {
    if (contentType.isEmpty()) return null;
    int endOfContentMimeType = contentType.indexOf(';');
    if (endOfContentMimeType >= 0) {
      contentType = contentType.substring(0, endOfContentMimeType);
    }
    if (contentType.isEmpty()) return null;
    return ContainerUtil.getFirstItem(Language.findInstancesByMimeType(contentType), XMLLanguage.INSTANCE);
  }

  /**
   * @param tag - include directive tag
   */
  @Nullable
  public static JspFile resolveIncludeDirective(@NotNull XmlTag tag) {
    // Narrows the resolved include target to a JspFile; null when the file attribute does not
    // resolve.
    PsiFile jspFile = resolveFileInclude(tag);
    return jspFile == null ? null : JspPsiUtil.getJspFile(jspFile);
  }

  @Nullable
  public static PsiFile resolveFileInclude(@NotNull final XmlTag tag) {
    // Callers must pass a valid include directive tag; the target path comes from its "file"
    // attribute.
    assert tag.isValid();
    LOG.assertTrue(getDirectiveKindByTag(tag) == JspDirectiveKind.INCLUDE);
    return resolvePsiFileReferenceInAttribute(tag, "file");
  }

  // Returns the attribute text as written, unresolved and possibly null when the attribute is
  // absent.
  @Nullable
  public static String getIncludedFilePath(@NotNull final XmlTag tag) {
    return tag.getAttributeValue("file");
  }

  // Null when the attribute is missing, has no value element, or its path resolves to no PsiFile;
  // otherwise the file goes through JspPsiUtil.getJspFile.
  @Nullable
  static JspFile resolvePsiFileReferenceInAttribute(@NotNull XmlTag tag, @NonNls String attributeName) {
    XmlAttribute xmlAttribute = tag.getAttribute(attributeName, null);
    if (xmlAttribute == null) return null;
    XmlAttributeValue xmlAttributeValue = xmlAttribute.getValueElement();
    if (xmlAttributeValue == null) return null;
    PsiFile psiFile = resolveFileReference(xmlAttributeValue);
    return psiFile == null ? null : JspPsiUtil.getJspFile(psiFile);
  }

  // Resolves the last reference of the set, which stands for the whole path, and picks one target
  // among its results. With several results it prefers valid file-system items whose path starts
  // with the context file's directory, and among those the shortest path. For example, with
  // context /web/a/p.jsp, the candidates /web/a/x.jsp and /web/a/inc/x.jsp give /web/a/x.jsp,
  // while /lib/x.jsp is skipped. If nothing qualifies or the context has no virtual file, the
  // first result is used.
  @Nullable
  public static PsiFileSystemItem resolveReferenceSet(@NotNull final FileReferenceSet referenceSet, @NotNull final PsiFile context) {
    FileReference lastReference = referenceSet.getLastReference();
    if (lastReference == null) return null;
    ResolveResult[] resolveResultRef = lastReference.multiResolve(false);
    if (resolveResultRef.length == 0) return null;
    for (ResolveResult r : resolveResultRef) {
      // A null result is only logged, and the loop goes on over the remaining results.
      if (r == null) LOG.error(lastReference+" returned null");
    }
    if (resolveResultRef.length == 1) {
      return (PsiFileSystemItem)resolveResultRef[0].getElement();
    }

    // resolve relative properly
    PsiFileSystemItem result = null;
    VirtualFile virtualFile = context.getVirtualFile();
    if (virtualFile == null) {
      return (PsiFileSystemItem)resolveResultRef[0].getElement();
    } else {
      // The prefix test compares plain strings, so a sibling directory sharing the prefix, such as
      // /web/ab for /web/a, also matches.
      String contextPath = virtualFile.getParent().getPath();

      for(ResolveResult r:resolveResultRef) {
        if (!r.isValidResult()) continue;
        if (!(r.getElement() instanceof PsiFileSystemItem)) continue;
        PsiFileSystemItem candidate = (PsiFileSystemItem)r.getElement();
        if (candidate.getVirtualFile().getPath().startsWith(contextPath) &&
            (result == null || candidate.getVirtualFile().getPath().length() < result.getVirtualFile().getPath().length())
           ) result = candidate; // closest include
      }
      return result != null ? result : (PsiFileSystemItem)resolveResultRef[0].getElement();
    }
  }

  @Nullable
  private static PsiFile resolveFileReference(@NotNull final PsiElement valueElement) {
    // The attribute text has its quotes removed before being handed to the include-path provider
    // to build the reference set.
    FileReferenceSet referenceSet = JspxIncludePathReferenceProvider.getFileReferenceSet(StringUtil.unquoteString(valueElement.getText()), valueElement, 1, null);
    PsiFileSystemItem systemItem = resolveReferenceSet(referenceSet, valueElement.getContainingFile());
    return systemItem instanceof PsiFile ? (PsiFile)systemItem :null;
  }

  // Finds the module through the JSP file that contains the element; null when that file has no
  // virtual file.
  @Nullable
  public static Module getModuleForPsiElement(@NotNull PsiElement element) {
    PsiFile psiFile = element.getContainingFile();
    VirtualFile virtualFile = JspPsiUtil.getJspFile(psiFile).getVirtualFile();
    return
      virtualFile == null ?
      null :
      ProjectRootManager.getInstance(element.getProject()).getFileIndex().getModuleForFile(virtualFile);
  }

  // Visits the set collected by collectAllIncludedFilesRecursively; a visitor returning false
  // stops the walk. The order follows HashSet iteration and is not the include order.
  public static <T extends BaseJspFile> void visitAllIncludedFilesRecursively(@NotNull T jspFile, boolean includesOnly, @NotNull Processor<? super T> visitor) {
    Set<T> set = collectAllIncludedFilesRecursively(jspFile, includesOnly);
    for (T t : set) {
      if (!visitor.process(t)) break;
    }
  }

  // Dumb mode is read once here and passed down, so every level of the recursion uses the same
  // lookup strategy; the unchecked cast relies on callers treating the members as T.
  @NotNull
  public static <T extends BaseJspFile> Set<T> collectAllIncludedFilesRecursively(@NotNull T jspFile, boolean includesOnly) {
    Set<BaseJspFile> result = new HashSet<BaseJspFile>(10);
    boolean dumb = DumbService.getInstance(jspFile.getProject()).isDumb();
    collectAllIncludedFilesRecursively(jspFile, result, includesOnly, dumb);
    return (Set<T>)(Set)result;
  }

  // Preludes, then includes, then codas; because the set is shared and add reports whether a file
  // is new, a file already present is not expanded again, which ends include cycles.
  private static void collectAllIncludedFilesRecursively(@NotNull BaseJspFile jspFile, @NotNull Set<? super BaseJspFile> result,
                                                         boolean includesOnly, boolean dumb) {
    addPreludes(jspFile, result, includesOnly, dumb);
    addIncludes(jspFile, result, includesOnly, dumb);
    addCodas(jspFile, result, includesOnly, dumb);
  }

  public static void addIncludes(@NotNull BaseJspFile jspFile,
                                  @NotNull final Set<? super BaseJspFile> result,
                                  final boolean includesOnly, boolean dumb) {
    // In dumb mode indexes cannot be queried, so include directives are collected directly from
    // the page and resolved one by one; nested levels always pass includesOnly as true.
    if (dumb) {
      Collection<XmlTag> includes = JspDirectiveCollector.collectDirectives(jspFile, JspDirectiveKind.INCLUDE);
      for (XmlTag tag : includes) {
        JspFile file = resolveIncludeDirective(tag);
        if (file != null && result.add(file)) {
          collectAllIncludedFilesRecursively(file, result, true, true);
        }
      }
    }
    else {
      // Outside dumb mode the JspFileIndex walks the include graph and every file it reports is
      // added; returning true keeps the walk going.
      JspFileIndex.getInstance(jspFile.getProject()).traverseIncludesGraph(jspFile, (file, parent, tag) -> {
        result.add(file);
        return true;
      }, includesOnly);
    }
  }

  // Each prelude configured for the page that resolves to a JSP file and is new to the set is
  // expanded recursively with the same flags.
  public static void addPreludes(@NotNull BaseJspFile jspFile, @NotNull Set<? super BaseJspFile> toVisit, boolean includesOnly, boolean dumb) {
    Collection<PathReference> preludes = WebUtil.getPreludes(jspFile);
    for (PathReference reference : preludes) {
      PsiElement res = reference.resolve();
      if (res instanceof BaseJspFile && toVisit.add((BaseJspFile)res)) {
        collectAllIncludedFilesRecursively((BaseJspFile)res, toVisit, includesOnly, dumb);
      }
    }
  }

  // Codas are handled exactly like preludes: resolved, added if new, then expanded.
  private static void addCodas(@NotNull BaseJspFile jspFile, @NotNull Set<? super BaseJspFile> toVisit, boolean includesOnly, boolean dumb) {
    Collection<PathReference> codas = WebUtil.getCodas(jspFile);
    for (PathReference reference : codas) {
      PsiElement res = reference.resolve();
      if (res instanceof BaseJspFile && toVisit.add((BaseJspFile)res)) {
        collectAllIncludedFilesRecursively((BaseJspFile)res, toVisit, includesOnly, dumb);
      }
    }
  }

  // Unlike collectAllIncludedFilesRecursively, only preludes and the given include tags are
  // followed at the top level, not codas of the page itself; the visitor then sees just the
  // JspFile members of the collected set.
  public static void visitAllIncludes(@NotNull final JspFile jspFile,
                                       @NotNull final Set<? extends XmlTag> toVisit,
                                       @NotNull final JavaJspElementVisitor visitor) {
    final Set<BaseJspFile> result = new HashSet<BaseJspFile>(10);
    boolean dumb = DumbService.getInstance(jspFile.getProject()).isDumb();
    addPreludes(jspFile, result, true, dumb);
    for (XmlTag include : toVisit) {
      JspFile jspFile1 = resolveIncludeDirective(include);
      if (jspFile1 == null) continue;
      if (result.add(jspFile1)) {
        collectAllIncludedFilesRecursively(jspFile1, result, true, dumb);
      }
    }
    for (BaseJspFile jspFile1 : result) {
      if (jspFile1 instanceof JspFile) visitor.visitJspFile((JspFile)jspFile1);
    }
  }

  // Returns the message key of the first broken rule, or null when all hold. A missing "required"
  // passes, but "type" must be exactly java.lang.String and "rtexprvalue" exactly "false", so
  // leaving either out fails.
  @Nullable
  public static String checkValidNameFromAttribute(@NotNull XmlTag tag) {
    @NonNls String required = tag.getAttributeValue("required");
    if ("false".equals(required)) {
      return "name.from.attribute.should.be.required";
    }
    final String type = tag.getAttributeValue("type");
    if (!"java.lang.String".equals(type)) {
      return "name.from.attribute.should.be.java.lang.String";
    }
    @NonNls String rtexprvalue = tag.getAttributeValue("rtexprvalue");
    if (!"false".equals(rtexprvalue)) {
      return "name.from.attribute.should.not.be.rtexprvalue";
    }
    return null;
  }

  // Lexes the raw content with the language's lexer and, for each JSP directive token, parses it
  // into a tree under a DummyHolder so PSI exists to visit. Every attribute value's resolving
  // encoding reference is compared, and the canonical text of the winner is turned into a Charset.
  @Nullable
  private static Charset detectCharsetFromDirectives(@NotNull CharSequence content, @NotNull Language language) {
    ParserDefinition parserDefinition = LanguageParserDefinitions.INSTANCE.forLanguage(language);
    // Without a parser definition the language cannot be lexed, so the error is logged and no
    // charset is reported.
    if (parserDefinition == null) { LOG.error(language.getID()); return null; }
    Lexer lexer = parserDefinition.createLexer(null);
    lexer.start(content);
    final Ref<XmlEncodingReference> charsetNameRef = new Ref<>();
    CharTableImpl table = new CharTableImpl();
    while (lexer.getTokenType() != null) {
      IElementType elementType = lexer.getTokenType();
      if (elementType == BaseJspElementType.JSP_DIRECTIVE) {
        String str = LexerUtil.getTokenText(lexer);
        TreeElement treeElement = (TreeElement)BaseJspElementType.JSP_DIRECTIVE.parse(str, table);
        // A project is needed only to get a PsiManager for the DummyHolder; the first open project
        // is used, or the default one when none is open.
        Project[] projects = ProjectManager.getInstance().getOpenProjects();
        final Project project = projects.length == 0 ? ProjectManager.getInstance().getDefaultProject() : projects[0];
        final PsiManager manager = PsiManager.getInstance(project);
        new DummyHolder(manager, treeElement, null, null, null, BaseJspElementType.JSP_DIRECTIVE.getLanguage());
        final PsiElement psiElement = treeElement.getPsi();
        assert psiElement != null;
        psiElement.accept(new XmlRecursiveElementVisitor(){
          @Override
          public void visitXmlAttributeValue(XmlAttributeValue value) {
            PsiReference[] references = JspEncodingInAttributeReferenceProvider.getReferencesByElement(value);
            for (PsiReference reference : references) {
              if (reference instanceof XmlEncodingReference && reference.resolve() != null) {
                XmlEncodingReference prev = charsetNameRef.get();
                XmlEncodingReference current = (XmlEncodingReference)reference;
                // The kept reference is the greatest by compareTo, so with several encoding
                // declarations the choice depends on that ordering rather than on which comes
                // first.
                if (prev == null || prev.compareTo(current) < 0) {
                  charsetNameRef.set(current);
                }
              }
            }
            super.visitXmlAttributeValue(value);
          }
        });
      }
      lexer.advance();
    }

    XmlEncodingReference reference = charsetNameRef.get();
    String encodingName = reference == null ? null : reference.getCanonicalText();
    return CharsetToolkit.forName(encodingName);
  }

  @Nullable
  private static Charset detectCharsetFromWebXml(@NotNull Project project, @NotNull final VirtualFile virtualFile) {
    final Ref<Charset> result = new Ref<>();
    // The callback returns true to continue while no charset has been found, so the first matching
    // property group whose page encoding gives a Charset wins.
    WebUtil.processMatchingJspGroups(project, virtualFile, o -> {
      JspPropertyGroup group = (JspPropertyGroup)o;
      result.set(CharsetToolkit.forName(group.getPageEncoding().getValue()));
      return result.isNull();
    });
    return result.get();
  }

  @Nullable
  public static Charset detectCharsetAsPerJspSpec(@Nullable final Project project,
                                                   @Nullable final VirtualFile file,
                                                   @NotNull final CharSequence content,
                                                   @NotNull final Language language) {
    // The whole lookup runs in a read action. web.xml groups are consulted only for an
    // initialized, undisposed project and a valid file, and only outside PSI event processing and
    // indexing; otherwise, or when they give nothing, the page's own directives decide.
    return ApplicationManager.getApplication().runReadAction((NullableComputable<Charset>)() -> {
      if (project != null && project.isInitialized() && !project.isDisposed() && file != null && file.isValid() &&
          //skip web.xml lookup while PSI events are being processed
          !NoAccessDuringPsiEvents.isInsideEventProcessing() &&
          //skip web.xml lookup while a file is being indexed
          FileBasedIndex.getInstance().getFileBeingCurrentlyIndexed() == null) {
        Charset charset = detectCharsetFromWebXml(project, file);
        if (charset != null) return charset;
      }
      return detectCharsetFromDirectives(content, language);
    });
  }

  @Nullable
  public static String detectCharsetAsPerJspSpec(@NotNull final VirtualFile jspFile, final byte @NotNull [] content, @NotNull final Language language) {
    // ISO-8859-1 maps each byte to exactly one char, so decoding cannot fail and ASCII directive
    // text comes through unchanged.
    @NonNls String s = new String(content, StandardCharsets.ISO_8859_1); // encoding declarations are expected to be ASCII
    // The guessed project may be null, in which case the web.xml lookup is skipped.
    Project project = ProjectUtil.guessProjectForFile(jspFile);
    Charset charset = detectCharsetAsPerJspSpec(project, jspFile, s, language);
    return charset == null ? null : charset.name();
  }

  // True when the root tag's known namespaces include the JSF core or HTML taglib URI; false when
  // the file has no document or no root tag.
  public static boolean isFacesJsp(@NotNull BaseJspFile jspFile) {
    XmlDocument document = jspFile.getDocument();
    if (document == null) return false;

    XmlTag rootTag = document.getRootTag();
    if (rootTag == null) return false;

    for(String namespace:rootTag.knownNamespaces()) {
      if (JSF_CORE_TAGLIB_URI.equals(namespace)) return true;
      if (JSF_HTML_TAGLIB_URI.equals(namespace)) return true;
    }

    return false;

  }
}
