/*
 * Resolves tag-library URIs to TLD files through the taglib entries in each web facet's web.xml.
 * For each facet, getTaglibLocations reads /WEB-INF/web.xml afresh into a URI-to-location map kept
 * in written order. findWebFile looks each location up under the facet's web roots, and
 * resolveResource turns the result into an XmlFile. Earlier facets win over later ones, and
 * earlier entries win over later duplicates.
 */
package com.intellij.jsp.source;

import com.intellij.javaee.web.WebRoot;
import com.intellij.javaee.web.facet.WebFacet;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.jsp.JspFile;
import com.intellij.psi.xml.XmlFile;
import com.intellij.psi.xml.XmlTag;

import java.util.LinkedHashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Tag libraries that web.xml maps: each taglib entry (also under jsp-config) binds a taglib-uri to a
 * taglib-location, a path in the web application.
 */
final class WebTldProvider implements TldProvider {
  /**
   * Resolved by findWebFile like any taglib location, so web.xml is found under whichever web root
   * covers /WEB-INF.
   */
  private static final String WEB_XML_PATH = "/WEB-INF/web.xml";

  /**
   * Facets are tried in order; a URI whose location fails to resolve falls through to the next
   * facet, and null means no facet resolved it.
   */
  @Override
  @Nullable
  public XmlFile getTldFileByUri(String uri, @NotNull Module module, @Nullable JspFile context) {
    for (WebFacet facet : WebFacet.getInstances(module)) {
      String location = getTaglibLocations(facet, module).get(uri);
      if (location != null) {
        XmlFile file = resolveResource(location, facet, module);
        if (file != null) return file;
      }
    }
    return null;
  }

  @Override
  public void collectUris(@NotNull Module module, Map<String, XmlFile> uriFactoryMap, @Nullable JspFile context) {
    for (WebFacet facet : WebFacet.getInstances(module)) {
      for (Map.Entry<String, String> entry : getTaglibLocations(facet, module).entrySet()) {
        // Keys already present are kept, so mappings added before this provider or by an earlier
        // facet take precedence; unresolvable locations add nothing.
        if (uriFactoryMap.containsKey(entry.getKey())) continue;
        XmlFile file = resolveResource(entry.getValue(), facet, module);
        if (file != null) uriFactoryMap.put(entry.getKey(), file);
      }
    }
  }

  /** The XML file at the path (from the web application's root; a path without a leading '/' counts from it too). */
  @Nullable
  static XmlFile resolveResource(String path, @NotNull WebFacet facet) {
    // A facet with no module resolves nothing.
    Module module = facet.getModule();
    return module == null ? null : resolveResource(path, facet, module);
  }

  @Nullable
  private static XmlFile resolveResource(String path, @NotNull WebFacet facet, @NotNull Module module) {
    VirtualFile file = findWebFile(path, facet);
    if (file == null) return null;
    PsiFile psiFile = PsiManager.getInstance(module.getProject()).findFile(file);
    // A file the PSI manager does not read as XML gives null.
    return psiFile instanceof XmlFile ? (XmlFile)psiFile : null;
  }

  @Nullable
  private static VirtualFile findWebFile(String path, @NotNull WebFacet facet) {
    // Normalizes the target to one leading slash, so " WEB-INF/c.tld" and "/WEB-INF/c.tld" both
    // become "/WEB-INF/c.tld".
    String target = "/" + StringUtil.trimStart(path.trim(), "/");
    for (WebRoot root : facet.getWebRoots()) {
      // Normalizes the root's path the same way without a trailing slash: "" stays "/" and "/app/"
      // becomes "/app".
      String rootPath = "/" + StringUtil.trimEnd(StringUtil.trimStart(root.getRelativePath(), "/"), "/");
      String rest;
      // A root at "/" takes the whole target; a root at "/app" takes only targets under "/app/",
      // so "/app/WEB-INF/c.tld" leaves "WEB-INF/c.tld". Any other root is skipped.
      if (rootPath.equals("/")) rest = target.substring(1);
      else if (target.startsWith(rootPath + "/")) rest = target.substring(rootPath.length() + 1);
      else continue;
      VirtualFile file = root.getFile();
      // Walks one name at a time, skipping empty segments from doubled slashes; a missing child
      // makes file null and ends the walk.
      for (String name : rest.split("/")) {
        if (file == null) break;
        if (!name.isEmpty()) file = file.findChild(name);
      }
      // A directory or a path missing under this root falls through to the next root.
      if (file != null && !file.isDirectory()) return file;
    }
    return null;
  }

  /** taglib-uri to taglib-location of the facet's web.xml, in the order written. */
  private static Map<String, String> getTaglibLocations(@NotNull WebFacet facet, @NotNull Module module) {
    Map<String, String> locations = new LinkedHashMap<>();
    XmlFile webXml = resolveResource(WEB_XML_PATH, facet, module);
    // A missing web.xml or one without a root tag gives an empty map, so both lookups find
    // nothing.
    XmlTag root = webXml == null ? null : webXml.getRootTag();
    if (root == null) return locations;
    // Only taglib tags directly under the root or directly under jsp-config are read.
    for (XmlTag tag : root.getSubTags()) {
      if ("taglib".equals(tag.getLocalName())) addLocation(tag, locations);
      else if ("jsp-config".equals(tag.getLocalName())) {
        for (XmlTag taglib : tag.getSubTags()) {
          if ("taglib".equals(taglib.getLocalName())) addLocation(taglib, locations);
        }
      }
    }
    return locations;
  }

  private static void addLocation(XmlTag taglib, Map<String, String> locations) {
    String uri = null;
    String location = null;
    for (XmlTag child : taglib.getSubTags()) {
      // When an entry has several uri or location children, the last of each wins.
      if ("taglib-uri".equals(child.getLocalName())) uri = child.getValue().getText().trim();
      else if ("taglib-location".equals(child.getLocalName())) location = child.getValue().getText().trim();
    }
    // Entries with a blank URI or location are dropped, and a URI seen earlier keeps its first
    // location.
    if (StringUtil.isNotEmpty(uri) && StringUtil.isNotEmpty(location) && !locations.containsKey(uri)) {
      locations.put(uri, location);
    }
  }
}
