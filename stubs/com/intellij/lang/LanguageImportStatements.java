// Stand-in for the IDE platform's LanguageImportStatements: the import optimizers plugin.xml registers under the platform's lang.importOptimizer.
package com.intellij.lang;

import com.intellij.psi.PsiFile;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import javax.xml.parsers.DocumentBuilderFactory;
import java.io.InputStream;
import java.util.LinkedHashSet;
import java.util.Set;

public final class LanguageImportStatements extends LanguageExtension<ImportOptimizer> {
  public static final LanguageImportStatements INSTANCE = new LanguageImportStatements();

  private LanguageImportStatements() {
    super("com.intellij.lang.importOptimizer");
  }

  /** The optimizers registered for the file's language (in extensions of the com.intellij namespace) that support the file. */
  public Set<ImportOptimizer> forFile(PsiFile file) {
    Set<ImportOptimizer> result = new LinkedHashSet<>();
    try (InputStream in = LanguageImportStatements.class.getClassLoader().getResourceAsStream("META-INF/plugin.xml")) {
      // With no plugin.xml on the class path, in is null, parse throws and so does this; the
      // platform gives an empty set.
      NodeList nodes = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getElementsByTagName("lang.importOptimizer");
      for (int i = 0; i < nodes.getLength(); i++) {
        Element element = (Element)nodes.item(i);
        if (!"com.intellij".equals(((Element)element.getParentNode()).getAttribute("defaultExtensionNs")) ||
            !isKindOf(file.getLanguage(), element.getAttribute("language"))) continue;
        ImportOptimizer optimizer = (ImportOptimizer)Class.forName(element.getAttribute("implementationClass")).getDeclaredConstructor().newInstance();
        if (optimizer.supports(file)) result.add(optimizer);
      }
    }
    catch (Exception e) {
      throw new IllegalStateException(e);
    }
    return result;
  }

  /** The language or one of its base languages has the id, as the platform's language extensions match. */
  private static boolean isKindOf(com.intellij.lang.Language language, String id) {
    for (; language != null; language = language.getBaseLanguage()) if (language.getID().equals(id)) return true;
    return false;
  }
}
