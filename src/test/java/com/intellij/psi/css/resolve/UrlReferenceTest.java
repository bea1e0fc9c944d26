/*
 * Writes stylesheets and files into temporary folders and checks how url() addresses resolve.
 * Relative paths resolve from the stylesheet's directory, an optional file type must match the
 * target, and external addresses are looked up in the external-resource registry. It also checks
 * the messages given when nothing resolves and the completion variants of an external address.
 */
package com.intellij.psi.css.resolve;

import com.intellij.ide.highlighter.XmlFileType;
import com.intellij.javaee.ExternalResourceManager;
import com.intellij.javaee.ExternalResourceManagerEx;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.css.CssFileType;
import com.intellij.psi.css.CssUri;
import com.intellij.psi.util.PsiTreeUtil;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;

import static com.intellij.lang.css.CSSParserDefinitionTest.read;
import static org.junit.jupiter.api.Assertions.*;

class UrlReferenceTest {
  /** The addresses of the url()s of the stylesheet written at the path, read by the host's PSI manager. */
  private static List<PsiElement> urls(Path path, String... addresses) throws IOException {
    // Writes one rule per address on its own line, so the returned elements follow the order of
    // the arguments.
    StringBuilder text = new StringBuilder();
    for (String address : addresses) text.append("p { background: url(").append(address).append(") }\n");
    PsiFile sheet = read(Files.writeString(path, text));
    return PsiTreeUtil.findChildrenOfType(sheet, CssUri.class).stream().map(CssUri::getValueElement).toList();
  }

  @Test
  void relativePathsResolveFromTheStylesheetsDirectory(@TempDir Path dir) throws IOException {
    Files.createDirectories(dir.resolve("css"));
    Files.createDirectories(dir.resolve("img"));
    PsiFile logo = read(Files.write(dir.resolve("img/logo.png"), new byte[]{1}));
    // "./../img/logo.png" exists, "../img/none.png" does not, and "site.css" names the stylesheet
    // itself.
    List<PsiElement> urls = urls(dir.resolve("css/site.css"), "./../img/logo.png", "../img/none.png", "site.css");

    // The registered contributor's reference.
    assertSame(logo, urls.get(0).getReferences()[0].resolve());

    // No file type is required here, so only the missing file leaves the reference unresolved.
    UrlReference missing = new UrlReference(urls.get(1), null, false);
    assertNull(missing.resolve());
    assertEquals("Cannot resolve file", missing.getUnresolvedMessagePattern());

    // With the CSS type the stylesheet resolves to itself; with XML the same file is refused and
    // the message names the type.
    assertSame(urls.get(2).getContainingFile(), new UrlReference(urls.get(2), CssFileType.INSTANCE, false).resolve());
    UrlReference wrongType = new UrlReference(urls.get(2), XmlFileType.INSTANCE, false);
    assertNull(wrongType.resolve());
    assertEquals("File is not of type XML", wrongType.getUnresolvedMessagePattern());
  }

  @Test
  void externalUrlsGoThroughTheResourceRegistry(@TempDir Path dir) throws IOException {
    PsiFile local = read(Files.writeString(dir.resolve("local.css"), ""));
    // The mapped address points at local.css and resolves to the file read above; these
    // registrations go into application-wide managers.
    ExternalResourceManager.getInstance().addResource("https://cdn.test/mapped.css", "local.css");
    ExternalResourceManagerEx.getInstanceEx().addIgnoredResources(List.of("//cdn.test/ignored.css"), null);
    List<PsiElement> urls = urls(dir.resolve("site.css"), "https://cdn.test/mapped.css", "//cdn.test/ignored.css",
                                 "https://cdn.test/unknown.css", "img/a.png");

    assertSame(local, new UrlReference(urls.get(0), null, false).resolve());
    // An ignored address resolves to its own url element rather than to a file.
    assertSame(urls.get(1), new UrlReference(urls.get(1), null, false).resolve());

    UrlReference unknown = new UrlReference(urls.get(2), null, false);
    assertNull(unknown.resolve());
    assertEquals("URI is not registered", unknown.getUnresolvedMessagePattern());
    // The same unregistered address resolves to its own element when the third argument is true.
    assertSame(urls.get(2), new UrlReference(urls.get(2), null, true).resolve());

    // The variants of an external address include the registered URIs; a relative path gets none.
    assertTrue(Arrays.asList(unknown.getVariants()).contains("https://cdn.test/mapped.css"));
    assertEquals(0, new UrlReference(urls.get(3), null, false).getVariants().length);
  }
}
