/*
 * Chooses how tag library uris are cached for a JSP. getFactory returns the first registered
 * extension whose isProcessable accepts the context, and falls back to a default that accepts
 * everything. Each factory supplies the user-data key for its cached uri map, so different
 * factories keep separate caches, while the default uses one shared key. processResources filters
 * a list of index results in place, removing entries rather than copying the list.
 */
package com.intellij.jsp.source;

import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.util.Key;
import com.intellij.psi.jsp.JspFile;
import com.intellij.psi.util.CachedValue;
import com.intellij.xml.index.IndexedRelevantResource;
import com.intellij.xml.index.ResourceRelevance;

import java.util.Iterator;
import java.util.List;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class TldProcessorFactory {
  @NonNls public final static ExtensionPointName<TldProcessorFactory> EXTENSION_POINT_NAME =
    ExtensionPointName.create("com.intellij.javaee.taglibUriProcessor");

  @NotNull
  public static TldProcessorFactory getFactory(final @Nullable JspFile context) {
    // A null context skips the extensions entirely and always yields DEFAULT.
    if (context != null) {
      for (TldProcessorFactory processor: EXTENSION_POINT_NAME.getExtensionList()) {
        if (processor.isProcessable(context)) {
          return processor;
        }
      }
    }
    return DEFAULT;
  }
  
  public static Key<CachedValue<JspManagerImpl.UriFactoryMap>> getUserDataKey(final @Nullable JspFile context) {
    TldProcessorFactory factory = getFactory(context);
    return factory.getKey();
  }

  private static final TldProcessorFactory DEFAULT = new TldProcessorFactory() {
    @Override
    public boolean isProcessable(@Nullable JspFile context) {
      return true;
    }

    @NotNull
    @Override
    public Key<CachedValue<JspManagerImpl.UriFactoryMap>> getKey() {
      return CACHED_VALUE_KEY;
    }
  };

  private final static Key<CachedValue<JspManagerImpl.UriFactoryMap>> CACHED_VALUE_KEY = new Key<CachedValue<JspManagerImpl.UriFactoryMap>>("taglib uris");

  public abstract boolean isProcessable(@Nullable JspFile context);

  @NotNull
  public abstract Key<CachedValue<JspManagerImpl.UriFactoryMap>> getKey();

  public void processResources(List<IndexedRelevantResource<String, TaglibIndex.TaglibInfo>> resources) {
    for (Iterator<IndexedRelevantResource<String, TaglibIndex.TaglibInfo>> iterator = resources.iterator(); iterator.hasNext(); ) {
      IndexedRelevantResource<String, TaglibIndex.TaglibInfo> resource = iterator.next();
      // Because && binds tighter than ||, standard-relevance resources are always removed, but a
      // facelets taglib is removed only while the list still holds more than one entry. Size is
      // read after earlier removals: with two facelets taglibs, the first is removed and the
      // second, now alone, is kept.
      if (resource.getRelevance() == ResourceRelevance.STANDARD || TaglibIndex.isFaceletsTaglib(resource.getFile()) && resources.size() > 1) {
        iterator.remove();
      }
    }
  }
}
