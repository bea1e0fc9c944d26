/*
 * Tests WebXmlInspection on web.xml files written to a temporary folder and read through
 * PsiManager, comparing the reported problems as text. The cases cover the values of url-pattern,
 * mappings that lack both a servlet name and a pattern, and patterns repeated across mappings.
 */
package com.intellij.javaee.web.highlighting;

import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFileManager;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

class WebXmlInspectionTest {
  @TempDir Path myDir;

  /** The problems the inspection finds in a web.xml of the version with the body, each as "text written: message". */
  private List<String> check(String version, String body) throws IOException {
    // The version attribute is varied because the empty-pattern check applies under 2.5 but not
    // under 3.1.
    Path path = Files.writeString(myDir.resolve("web.xml"), "<?xml version=\"1.0\"?>\n<web-app version=\"" + version + "\">" + body + "</web-app>");
    PsiFile file = PsiManager.getInstance(new Project() {}).findFile(VirtualFileManager.getInstance().findFileByUrl("file://" + path));
    ProblemsHolder holder = new ProblemsHolder();
    // The true flag asks for on-the-fly mode; visiting the file runs the checks and collects their
    // problems in holder.
    new WebXmlInspection().buildVisitor(holder, true).visitFile(file);
    return holder.getResults().stream().map(problem -> problem.getPsiElement().getText() + ": " + problem.getDescriptionTemplate()).toList();
  }

  @Test
  void urlPatternsOfMappingsAreChecked() throws IOException {
    assertEquals(List.of("<url-pattern>/a b</url-pattern>: URL pattern must not contain whitespace",
                         "<url-pattern></url-pattern>: Value must not be empty",
                         "<filter-mapping><filter-name>f</filter-name></filter-mapping>: A servlet name or URL pattern should be defined"),
                 check("2.5", "<servlet-mapping><url-pattern>/a b</url-pattern><url-pattern></url-pattern><url-pattern>/ok/*</url-pattern>" +
                              "</servlet-mapping><filter-mapping><filter-name>f</filter-name></filter-mapping>"));
    // Under version 3.1 an empty url-pattern is accepted, so nothing is reported.
    assertEquals(List.of(), check("3.1", "<servlet-mapping><url-pattern></url-pattern></servlet-mapping>"));
  }

  @Test
  void duplicateUrlPatternsOfTheWebAppAreEachReported() throws IOException {
    // Each occurrence of /a is reported, once per mapping, while /b, used only once, is not.
    assertEquals(List.of("<url-pattern>/a</url-pattern>: Duplicate URL pattern", "<url-pattern>/a</url-pattern>: Duplicate URL pattern"),
                 check("4.0", "<servlet-mapping><url-pattern>/a</url-pattern><url-pattern>/b</url-pattern></servlet-mapping>" +
                              "<servlet-mapping><url-pattern>/a</url-pattern></servlet-mapping>"));
  }
}
