/*
 * Computes and caches the uri that a tag library file declares. On first use, getUri attaches a
 * CachedValue to the file's user data. compute parses the file with TaglibUriXmlBuilder and keeps
 * the uri only when both a uri element and a taglib root were seen, otherwise null. The result
 * depends on the tld file itself, so editing it invalidates the stored uri.
 */
package com.intellij.jsp.source;

import com.intellij.openapi.util.Key;
import com.intellij.psi.util.CachedValue;
import com.intellij.psi.util.CachedValueProvider;
import com.intellij.psi.util.CachedValuesManager;
import com.intellij.psi.xml.XmlFile;
import com.intellij.util.xml.NanoXmlUtil;

import org.jetbrains.annotations.Nullable;

public class TaglibUriCacheProvider implements CachedValueProvider<String>{
  private static final Key<CachedValue<String>> TLD_URI_KEY = new Key<CachedValue<String>>("tld uri key");
  private final XmlFile myTldFile;

  public TaglibUriCacheProvider(final XmlFile tldFile) {
    myTldFile = tldFile;
  }

  @Override
  public Result<String> compute() {
    final TaglibUriXmlBuilder builder = new TaglibUriXmlBuilder();
    NanoXmlUtil.parseFile(myTldFile, builder);
    // The value is null for any file that is not a taglib or facelet-taglib document, even one
    // that has a uri-like element.
    return new Result<String>(builder.isUriFound() && builder.isTagLib() ? builder.getUri() : null, myTldFile);
  }

  @Nullable
  public static String getUri(XmlFile tldFile) {
    CachedValue<String> value = tldFile.getUserData(TLD_URI_KEY);
    if (value == null) {
      final TaglibUriCacheProvider provider = new TaglibUriCacheProvider(tldFile);
      value = CachedValuesManager.getManager(tldFile.getProject()).createCachedValue(provider, false);
      tldFile.putUserData(TLD_URI_KEY, value);
    }
    return value.getValue();
  }

  static boolean isUpToDate(final XmlFile tldFile) {
    final CachedValue<String> value = tldFile.getUserData(TLD_URI_KEY);
    // A file that never had its uri requested counts as up to date, because nothing is cached for
    // it.
    return value == null || value.hasUpToDateValue();
  }
}
