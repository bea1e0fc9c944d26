/*
 * Strategies for finding tag library descriptors for a module. Each provider can resolve one uri
 * to an XmlFile and can add uri-to-file pairs to a map, never replacing a uri already present, so
 * whichever provider fills an entry first keeps it. DEFAULT uses TaglibIndex, LOCAL resolves
 * "urn:jsptagdir:" uris and facet resources for a given JSP, WEB is a WebTldProvider, and MAPPED
 * uses user-configured external resources. ALL lists them in the order MAPPED, DEFAULT, LOCAL,
 * WEB.
 */
package com.intellij.jsp.source;

import com.intellij.javaee.ExternalResourceManager;
import com.intellij.javaee.ExternalResourceManagerEx;
import com.intellij.javaee.web.WebDirectoryElement;
import com.intellij.javaee.web.WebUtil;
import com.intellij.javaee.web.facet.WebFacet;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VfsUtilCore;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.jsp.JspFile;
import com.intellij.psi.xml.XmlDocument;
import com.intellij.psi.xml.XmlFile;
import com.intellij.xml.XmlNSDescriptor;
import com.intellij.xml.index.IndexedRelevantResource;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface TldProvider {
  @NonNls
  String TAGS_DIR = "/WEB-INF/tags";

  @Nullable
  XmlFile getTldFileByUri(String uri, @NotNull Module module, @Nullable JspFile context);
  void collectUris(@NotNull Module module, Map<String, XmlFile> uriFactoryMap, @Nullable JspFile context);

  TldProvider DEFAULT = new TldProvider(){
    public XmlFile getTldFileByUri(String uri, @NotNull Module module, @Nullable JspFile context) {
      final List<IndexedRelevantResource<String, TaglibIndex.TaglibInfo>> files = TaglibIndex.getTldFiles(uri, module, context);
      if (files.isEmpty()) return null;
      // When several indexed files declare the uri, Collections.max picks the greatest by
      // IndexedRelevantResource's own ordering, and only that one file is considered.
      IndexedRelevantResource<String, TaglibIndex.TaglibInfo> max = Collections.max(files);
      PsiManager manager = PsiManager.getInstance(module.getProject());
      final PsiFile file = manager.findFile(max.getFile());
      // If the chosen file does not parse as XML, the result is null rather than a fallback to
      // another candidate.
      return file instanceof XmlFile ? (XmlFile)file : null;
    }

    public void collectUris(@NotNull Module module, Map<String, XmlFile> uriFactoryMap, @Nullable JspFile context) {
      List<IndexedRelevantResource<String, TaglibIndex.TaglibInfo>> files = TaglibIndex.getTldFiles(module, context);
      for (IndexedRelevantResource<String, TaglibIndex.TaglibInfo> resource : files) {
        PsiManager manager = PsiManager.getInstance(module.getProject());
        PsiFile psiFile = manager.findFile(resource.getFile());

        if (psiFile instanceof XmlFile) {
          String uri = resource.getKey();
          // For a uri declared by more than one file, the index's list order decides which file
          // keeps the entry.
          if (!uriFactoryMap.containsKey(uri)) {
            uriFactoryMap.put(uri, (XmlFile)psiFile);
          }
        }
      }
    }
  };

  TldProvider LOCAL = new TldProvider(){
    public XmlFile getTldFileByUri(String uri, @NotNull Module module, @Nullable JspFile context) {
      // A context JSP is needed to find its web facet. This provider adds nothing to uri
      // collection. A "urn:jsptagdir:" uri gets the implicit tag library of its tag folder.
      if (context == null) return null;
      WebFacet facet = WebUtil.getWebFacet(context);
      if (facet == null) return null;
      // trimStart returns the uri unchanged when the prefix is absent, so a shorter result proves
      // the prefix was there; for example, "urn:jsptagdir:/WEB-INF/tags/util" gives tagdir
      // "/WEB-INF/tags/util".
      String tagdir = StringUtil.trimStart(uri, "urn:jsptagdir:");
      if (tagdir.length() < uri.length()) {
        // Tag directories are looked up only under /WEB-INF/tags, so any other path, or one that
        // is not a directory, resolves to null.
        WebDirectoryElement directory = tagdir.startsWith(TAGS_DIR) ? WebUtil.getWebUtil().findWebDirectoryElement(tagdir, facet) : null;
        return directory == null || !directory.isDirectory() ? null
               : TagdirSupport.getImplicitTagLibForTagDir(tagdir, PsiManager.getInstance(module.getProject()), directory);
      }
      return WebTldProvider.resolveResource(uri, facet);
    }
    public void collectUris(@NotNull Module module, Map<String, XmlFile> uriFactoryMap, @Nullable JspFile context) {}
  };

  TldProvider WEB = new WebTldProvider();

  TldProvider MAPPED = new TldProvider() {
    public XmlFile getTldFileByUri(String uri, @NotNull Module module, @Nullable JspFile context) {
      final String location = ExternalResourceManagerEx.getInstanceEx().getUserResource(module.getProject(), uri, null);
      if (location == null) return null;
      return findXmlFile(module, location);
    }

    public void collectUris(@NotNull Module module, Map<String, XmlFile> uriFactoryMap, @Nullable JspFile context) {
      final ExternalResourceManager resourceManager = ExternalResourceManager.getInstance();
      // Every resource url known to the global manager is resolved for this project, and a
      // namespace whose location gives no usable descriptor file is skipped.
      final String[] urls = resourceManager.getResourceUrls(null, false);
      for (final String namespace : urls) {
        final String location = resourceManager.getResourceLocation(namespace, module.getProject());
        if (location != null) {
          final XmlFile xmlFile = findXmlFile(module, location);
          if (xmlFile != null && !uriFactoryMap.containsKey(namespace)) {
            uriFactoryMap.put(namespace, xmlFile);
          }
        }
      }
    }

    @Nullable
    private XmlFile findXmlFile(final Module module, String location) {
      // Only locations ending in ".tld" or ".xml" are tried. The file must also be XML whose
      // document metadata is an XmlNSDescriptor, so plain XML without a namespace descriptor is
      // rejected.
      if (!location.endsWith(TaglibProcessor.TLD_EXTENSION) && !location.endsWith(".xml")) return null;
      VirtualFile file = VfsUtilCore.findRelativeFile(location, null);
      if (file != null) {
        final PsiFile psiFile = PsiManager.getInstance(module.getProject()).findFile(file);
        if (psiFile instanceof XmlFile) {
          final XmlDocument document = ((XmlFile)psiFile).getDocument();
          if (document != null && document.getMetaData() instanceof XmlNSDescriptor) {
            return ((XmlFile)psiFile);
          }
        }
      }
      return null;
    }
  };
  
  TldProvider[] ALL = new TldProvider[]{MAPPED, DEFAULT, LOCAL, WEB};
}
