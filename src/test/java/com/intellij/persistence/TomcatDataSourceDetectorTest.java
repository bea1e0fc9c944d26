/*
 * Checks that TomcatDataSourceDetector turns Resource tags found by a word search into data
 * sources. The stub PsiSearchHelper asserts that the searched word is "Resource" and feeds the
 * processor three elements: a Context tag, the Resource tag and a plain PsiElement. The builder
 * calls are captured by the Recorder from the JDBC properties test, and only the Resource tag is
 * expected to produce a source.
 */
package com.intellij.persistence;

import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.search.PsiSearchHelper;
import com.intellij.psi.search.SearchScope;
import com.intellij.psi.search.TextOccurenceProcessor;
import com.intellij.psi.xml.XmlTag;
import org.junit.jupiter.api.Test;

import java.util.List;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.*;

class TomcatDataSourceDetectorTest {
  /**
   * An attribute the map lacks reads as null, which is how the password comes out null.
   */
  static XmlTag tag(String name, Map<String, String> attributes) {
    return new XmlTag() {
      @Override public String getName() { return name; }
      @Override public String getAttributeValue(String attribute) { return attributes.get(attribute); }
    };
  }

  @Test
  void eachResourceTagIsADataSource() {
    XmlTag resource = tag("Resource", Map.of("name", "jdbc/app", "driverClassName", "org.postgresql.Driver",
                                             "url", "jdbc:postgresql://localhost:5432/test", "username", "test"));
    List<PsiElement> found = List.of(tag("Context", Map.of()), resource, new PsiElement() {});
    PsiSearchHelper helper = new PsiSearchHelper() {
      @Override
      public boolean processElementsWithWord(TextOccurenceProcessor processor, SearchScope scope, String text, short context, boolean caseSensitive) {
        assertEquals("Resource", text);
        for (PsiElement element : found) {
          // A false from the processor ends the walk, and that false is passed back as the search
          // result.
          if (!processor.execute(element, 0)) return false;
        }
        return true;
      }
    };
    Project project = new Project() {
      // Only PsiSearchHelper is served; any other service request gets null.
      @Override public <T> T getService(Class<T> serviceClass) { return serviceClass == PsiSearchHelper.class ? serviceClass.cast(helper) : null; }
    };
    JdbcPropertiesDataSourceDetectorTest.Recorder recorder = new JdbcPropertiesDataSourceDetectorTest.Recorder();
    new TomcatDataSourceDetector().collectDataSources(project, recorder);

    // The Context tag and the plain element give nothing, so only an element that is a tag named
    // Resource counts.
    assertEquals(1, recorder.sources.size());
    Map<String, Object> source = recorder.sources.get(0);
    assertEquals("jdbc/app", source.get("name"));
    assertEquals("org.postgresql.Driver", source.get("driver"));
    assertEquals("jdbc:postgresql://localhost:5432/test", source.get("url"));
    assertEquals("test", source.get("user"));
    // The tag has no "password" attribute, so the value recorded under "password" is null.
    assertNull(source.get("password"));
    // The comment is fixed, and the origin is the tag itself.
    assertEquals("Tomcat.Resource", source.get("comment"));
    assertSame(resource, source.get("origin"));
  }
}
