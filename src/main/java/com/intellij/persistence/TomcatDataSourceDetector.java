/*
 * Finds Tomcat-style `Resource` tags in the project's XML files and reports each one as a data
 * source. It reads the connection name, driver, URL, user and password from the tag's attributes
 * and commits them to the builder, with the tag as origin.
 */
package com.intellij.persistence;

import com.intellij.database.autoconfig.DataSourceDetector;
import com.intellij.openapi.fileTypes.StdFileTypes;
import com.intellij.openapi.project.DumbService;
import com.intellij.openapi.project.Project;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.search.PsiSearchHelper;
import com.intellij.psi.search.UsageSearchContext;
import com.intellij.psi.xml.XmlTag;

import org.jetbrains.annotations.NotNull;

public class TomcatDataSourceDetector extends DataSourceDetector {

  @Override
  public void collectDataSources(@NotNull Project project, @NotNull Builder builder) {
    // The word index is unavailable during indexing, so detection is skipped entirely rather than
    // waiting.
    if (DumbService.isDumb(project)) return;

    final PsiSearchHelper helper = PsiSearchHelper.getInstance(project);
    // Searches the word "Resource" case-sensitively in XML files across the whole project scope,
    // including libraries.
    helper.processElementsWithWord(
      (element, offsetInElement) -> {
        // Occurrences in text, other attribute values or tags with another local name are passed
        // over.
        if (element instanceof XmlTag && "Resource".equals(((XmlTag)element).getLocalName())) {
          final XmlTag xmlTag = (XmlTag)element;
          // Missing attributes come back as null and are handed to the builder as such.
          builder.withName(xmlTag.getAttributeValue("name"))
            .withDriverClass(xmlTag.getAttributeValue("driverClassName"))
            .withUrl(xmlTag.getAttributeValue("url"))
            .withUser(xmlTag.getAttributeValue("username"))
            .withPassword(xmlTag.getAttributeValue("password"))
            .withComment("Tomcat.Resource")
            .withOrigin(xmlTag)
            .commit();
          return true;
        }
        // Every branch returns true, so the search never stops early and all matching tags are
        // committed.
        return true;
      },
      GlobalSearchScope.getScopeRestrictedByFileTypes(GlobalSearchScope.allScope(project), StdFileTypes.XML),
      "Resource",
      UsageSearchContext.IN_FOREIGN_LANGUAGES,
      true
    );
  }
}
