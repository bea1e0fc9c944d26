/*
 * Builds a file-based index from taglib URI to TaglibInfo: short name, wrapping class and version.
 * It reads .tld files, .taglib.xml files and local .xml files, and each file adds at most one
 * entry. The indexer reads the URI, short name and version with a NanoXml builder, and skips URIs
 * that match keys of WRAPPED_FACELETS_TAGLIBS. Two getTldFiles overloads query the index: one
 * looks up a single URI with an extra artifact-based scope; the other collects every URI and keeps
 * one resource per URI. Both pass resources through the TldProcessorFactory chosen for the JSP
 * file. Stored values go through the externalizer below, and getVersion must change whenever that
 * format or the indexing rules change.
 */
package com.intellij.jsp.source;

import com.intellij.ide.highlighter.XmlFileType;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.packaging.artifacts.Artifact;
import com.intellij.packaging.impl.artifacts.ArtifactBySourceFileFinder;
import com.intellij.psi.jsp.JspFile;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.util.containers.CollectionFactory;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.indexing.DataIndexer;
import com.intellij.util.indexing.DefaultFileTypeSpecificInputFilter;
import com.intellij.util.indexing.FileBasedIndex;
import com.intellij.util.indexing.FileContent;
import com.intellij.util.indexing.ID;
import com.intellij.util.io.DataExternalizer;
import com.intellij.util.text.CharArrayUtil;
import com.intellij.util.xml.NanoXmlUtil;
import com.intellij.xml.index.IndexedRelevantResource;
import com.intellij.xml.index.XmlIndex;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.io.Reader;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class TaglibIndex extends XmlIndex<TaglibIndex.TaglibInfo> {
  /**
   * In this file only the keys are consulted: a parsed URI equal to one of them is not indexed.
   */
  private static final Map<String, List<String>> WRAPPED_FACELETS_TAGLIBS;

  static {
    WRAPPED_FACELETS_TAGLIBS = CollectionFactory.createSmallMemoryFootprintMap();
    WRAPPED_FACELETS_TAGLIBS.put("com.sun.facelets.tag.jstl.core.JstlCoreLibrary", Arrays.asList("http://java.sun.com/jstl/core", "http://java.sun.com/jsp/jstl/core"));
    WRAPPED_FACELETS_TAGLIBS.put("com.sun.facelets.tag.jstl.fn.JstlFnLibrary", Arrays.asList("http://java.sun.com/jstl/functions", "http://java.sun.com/jsp/jstl/functions"));
    WRAPPED_FACELETS_TAGLIBS.put("com.sun.facelets.tag.ui.UILibrary", Collections.singletonList("http://java.sun.com/jsf/facelets"));
    WRAPPED_FACELETS_TAGLIBS.put("com.sun.facelets.tag.jsf.html.HtmlLibrary",Collections.singletonList("http://java.sun.com/jsf/html"));
    WRAPPED_FACELETS_TAGLIBS.put("com.sun.facelets.tag.jsf.core.CoreLibrary", Collections.singletonList("http://java.sun.com/jsf/core"));
  }
  
  public static final ID<String,TaglibInfo> NAME = ID.create("taglibUris");

  /**
   * Results are sorted by the resource's natural order before the factory's processor sees them,
   * and this same list is then returned.
   */
  static List<IndexedRelevantResource<String, TaglibInfo>> getTldFiles(String uri, @NotNull Module module, @Nullable JspFile jspFile) {
    GlobalSearchScope additionalScope = computeAdditionalScope(module, jspFile);
    List<IndexedRelevantResource<String, TaglibInfo>> resources = IndexedRelevantResource.getResources(NAME, uri, module, module.getProject(), additionalScope);
    Collections.sort(resources);
    TldProcessorFactory.getFactory(jspFile).processResources(resources);
    return resources;
  }

  /**
   * Widens the lookup to files that share at least one packaging artifact with the JSP. Returns
   * null when there is no JSP, it has no virtual file, or it belongs to no artifact.
   */
  @Nullable
  private static GlobalSearchScope computeAdditionalScope(Module module, @Nullable JspFile jspFile) {
    if (jspFile == null) return null;
    VirtualFile file = jspFile.getVirtualFile();
    if (file == null) return null;
    ArtifactBySourceFileFinder finder = ArtifactBySourceFileFinder.getInstance(module.getProject());
    final Collection<? extends Artifact> artifacts = finder.findArtifacts(file);
    if (artifacts.isEmpty()) {
      return null;
    }
    return new GlobalSearchScope() {
      @Override
      public boolean contains(@NotNull VirtualFile file) {
        // The artifact lookup runs for every file tested, so scope checks cost one finder query
        // each.
        final Collection<? extends Artifact> fileArtifacts = finder.findArtifacts(file);
        return ContainerUtil.intersects(artifacts, fileArtifacts);
      }

      @Override
      public boolean isSearchInModuleContent(@NotNull Module aModule) {
        // Every module is searched, while library content is excluded below.
        return true;
      }

      @Override
      public boolean isSearchInLibraries() {
        return false;
      }
    };
  }

  /**
   * The callback runs once per URI's resources. After processing, it keeps the greatest resource
   * by natural order, or null when none remain.
   */
  static List<IndexedRelevantResource<String, TaglibInfo>> getTldFiles(final Module module, final JspFile jspFile) {
    return IndexedRelevantResource.getAllResources(NAME, module, module.getProject(), (List<IndexedRelevantResource<String, TaglibInfo>> resources) -> {
      TldProcessorFactory.getFactory(jspFile).processResources(resources);
      return resources.isEmpty() ? null : Collections.max(resources);
    });
  }
  
  @Override
  public @NotNull ID<String, TaglibInfo> getName() {
    return NAME;
  }

  @Override
  public @NotNull FileBasedIndex.InputFilter getInputFilter() {
    return new DefaultFileTypeSpecificInputFilter(XmlFileType.INSTANCE) {
      @Override
      public boolean acceptInput(@NotNull VirtualFile file) {
        final String name = file.getName();
        // Plain .xml files count only on the local file system, so .xml inside archives is
        // ignored, while .tld and .taglib.xml are accepted from any file system of XML type.
        return name.endsWith(".tld") || name.endsWith(".taglib.xml") || (name.endsWith(".xml") && file.isInLocalFileSystem());
      }
    };
  }

  @Override
  public @NotNull DataIndexer<String, TaglibInfo, FileContent> getIndexer() {
    DataIndexer<String, TaglibInfo, FileContent> indexer = new DataIndexer<>() {
      @Override
      public @NotNull Map<String, TaglibInfo> map(@NotNull FileContent inputData) {
        final Reader reader = CharArrayUtil.readerFromCharSequence(inputData.getContentAsText());
        final TaglibUriXmlBuilder builder = new TaglibUriXmlBuilder();
        NanoXmlUtil.parse(reader, builder);
        // A file without a URI contributes nothing. The wrapping class is always passed as null
        // here and so is stored as an empty string.
        if (builder.isUriFound()) {
          String uri = builder.getUri();
          if (!WRAPPED_FACELETS_TAGLIBS.containsKey(uri)) {
            return Collections.singletonMap(uri, new TaglibInfo(builder.getShortName(), null, builder.getVersion()));
          }
        }
        return Collections.emptyMap();
      }
    };
    return indexer;
  }

  @Override
  public @NotNull DataExternalizer<TaglibInfo> getValueExternalizer() {
    return new DataExternalizer<>() {
      @Override
      public void save(@NotNull DataOutput out, TaglibInfo value) throws IOException {
        // None of the three fields is ever null, because the constructor normalises them, so
        // writeUTF always receives a string.
        out.writeUTF(value.shortName);
        out.writeUTF(value.wrappingClass);
        out.writeUTF(value.version);
      }

      @Override
      public TaglibInfo read(@NotNull DataInput in) throws IOException {
        // Fields are read back in the same order they were written: short name, wrapping class,
        // version.
        return new TaglibInfo(in.readUTF(), in.readUTF(), in.readUTF());
      }
    };
  }

  @Override
  public int getVersion() {
    // Raising this number makes the platform discard and rebuild stored data, and it is needed
    // after any change to the indexer or externalizer format.
    return 7;
  }

  /**
   * Any name ending in .xml counts, including .taglib.xml; .tld files return false.
   */
  public static boolean isFaceletsTaglib(final VirtualFile taglibFile) {
    return taglibFile.getName().endsWith(".xml");
  }

  public static final class TaglibInfo implements Comparable<TaglibInfo> {
    private final String shortName;
    private final String wrappingClass;
    private final String version;

    /**
     * Null arguments become empty strings, so equals, hashCode and the externalizer never meet
     * null.
     */
    private TaglibInfo(String shortName, String wrappingClass, String version) {
      this.version = version == null? "" : version;
      this.wrappingClass = wrappingClass == null? "" : wrappingClass;
      this.shortName = shortName == null? "" : shortName;
    }

    public String getShortName() {
      return shortName;
    }

    public String getWrappingClass() {
      return wrappingClass;
    }

    public String getVersion() {
      return version;
    }

    @Override
    public boolean equals(Object o) {
      if (this == o) return true;
      if (o == null || getClass() != o.getClass()) return false;

      TaglibInfo that = (TaglibInfo)o;
      if (!shortName.equals(that.shortName)) {
        return false;
      }
      if (!wrappingClass.equals(that.wrappingClass)) {
        return false;
      }
      if (!version.equals(that.version)) {
        return false;
      }
      return true;
    }

    @Override
    public int hashCode() {
      int result = shortName.hashCode();
      result = 31 * result + wrappingClass.hashCode();
      result = 31 * result + version.hashCode();
      return result;
    }

    @Override
    public int compareTo(@NotNull TaglibIndex.TaglibInfo o) {
      // Only the version takes part, compared as a string: "2.1" is greater than "2.0", but "10"
      // sorts below "9". Two infos with the same version compare equal even when equals is false.
      return version.compareTo(o.getVersion());
    }
  }

}
