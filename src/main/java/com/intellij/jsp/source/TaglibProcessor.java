/*
 * Visitor-style callbacks for walking tag library files: each execute call receives one uri with
 * its XmlFile and records the pair in the shared map unless that uri is already present, so the
 * first file seen for a uri wins. The return value tells the caller whether to go on. The
 * collecting subclass always returns true, while the lookup subclass returns false once it meets
 * its target uri.
 */
package com.intellij.jsp.source;

import com.intellij.psi.PsiFile;
import com.intellij.psi.jsp.JspFile;
import com.intellij.psi.xml.XmlFile;
import com.intellij.util.containers.FactoryMap;

import org.jetbrains.annotations.NonNls;

public abstract class TaglibProcessor {
  @NonNls
  public static final String TLD_EXTENSION = ".tld";
  private final JspFile myContext;

  protected TaglibProcessor(JspFile context) {
    myContext = context;
  }

  /**
   * This is only a case-sensitive suffix test on the name, so "x.tld" matches, "x.TLD" does not,
   * and the file's content is never examined.
   */
  public boolean isTaglib(String fileName) {
    return fileName.endsWith(TLD_EXTENSION);
  }

  public abstract boolean execute(final String uri, final XmlFile tldFile, final FactoryMap<String, XmlFile> uriFactoryMap);

  public JspFile getContext() {
    return myContext;
  }

  public static class CollectUrisProcessor extends TaglibProcessor {
    protected CollectUrisProcessor(final JspFile context) {
      super(context);
    }

    @Override
    public boolean execute(final String uri, final XmlFile tldFile, final FactoryMap<String, XmlFile> uriFactoryMap) {
      if (!uriFactoryMap.containsKey(uri)) {
            uriFactoryMap.put(uri, tldFile);
          }
      return true;
    }
  }

  public static class FindTagLibByUriProcessor extends TaglibProcessor {
    protected final String myUri;
    public PsiFile result;

    public FindTagLibByUriProcessor(String uri, JspFile context) {
      super(context);
      myUri = uri;
    }

    @Override
    public boolean execute(final String uri, final XmlFile tldFile, final FactoryMap<String, XmlFile> uriFactoryMap) {
      if (!uriFactoryMap.containsKey(uri)) {
        uriFactoryMap.put(uri, tldFile);
      }
      // The match is exact and case-sensitive. On a match, result holds this file and false
      // signals a stop. If no uri ever matches, result stays null.
      if (myUri.equals(uri)) {
        result = tldFile;
        return false;
      }
      return true;
    }
  }
}
