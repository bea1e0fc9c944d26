/*
 * Drives CSS completion at the value of width or height and checks that the pixel width or height
 * of the background image in the same block is offered. png builds a blank image of a given size
 * and returns it as a base64 data URI. complete parses a rule, takes the first child of the last
 * term as the position, runs CssCompletionContributor and collects the lookup strings. Images are
 * read from inline data URIs or from a file next to the stylesheet. Other properties, other image
 * declarations and unreadable data give nothing.
 */
package com.intellij.psi.css.impl.util.completion.provider;

import com.intellij.codeInsight.completion.CompletionParameters;
import com.intellij.codeInsight.completion.CompletionResultSet;
import com.intellij.codeInsight.completion.CompletionType;
import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.css.CssUri;
import com.intellij.psi.css.CssTerm;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.psi.css.impl.util.completion.CssCompletionContributor;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import static com.intellij.lang.css.CSSParserDefinitionTest.parse;
import static com.intellij.lang.css.CSSParserDefinitionTest.read;
import static org.junit.jupiter.api.Assertions.*;

class ImageSizeCompletionProviderTest {
  private static String png(int width, int height) throws IOException {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    // With no drawing, a TYPE_INT_ARGB image stays fully transparent; only its width and height
    // matter.
    ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB), "png", out);
    return "data:image/png;base64," + Base64.getEncoder().encodeToString(out.toByteArray());
  }

  /** The lookup strings that CSS completion offers at the value of the property, in a block that also has the background. */
  private static List<String> complete(String property, String background) {
    // The background declaration comes first, so the completed property is the last declaration
    // and its value is the last term.
    return complete(parse("p { " + background + "; " + property + ": IntellijIdeaRulezzz }"));
  }

  /** The lookup strings that CSS completion offers at the last term of the file. */
  private static List<String> complete(PsiFile file) {
    // reduce((a, b) -> b) keeps the last term in tree order, and orElseThrow fails if the file has
    // no term.
    PsiElement position = PsiTreeUtil.findChildrenOfType(file, CssTerm.class).stream().reduce((a, b) -> b).orElseThrow().getFirstChild();
    List<String> offered = new ArrayList<>();
    CompletionParameters parameters =
      new CompletionParameters(position, file, CompletionType.BASIC, 0, 1, null, null);
    new CssCompletionContributor().fillCompletionVariants(parameters,
                                                          new CompletionResultSet(e -> offered.add(((LookupElement)e).getLookupString())));
    return offered;
  }

  @Test
  void widthAndHeightOfAnInlineBackgroundImageAreOffered() throws IOException {
    String image = png(3, 2);
    // A 3 by 2 image offers 3px for width and 2px for height. Height with a capital still matches,
    // and both background and background-image serve as the source.
    assertEquals(List.of("3px"), complete("width", "background: url(" + image + ") no-repeat"));
    assertEquals(List.of("2px"), complete("Height", "background-image: url(" + image + ")"));
  }

  @Test
  void theSizeOfAnImageFileNextToTheStylesheetIsOffered(@TempDir Path dir) throws IOException {
    // The image is written beside a.css and named by the relative url(img.png), so it is looked up
    // relative to the stylesheet's directory.
    ImageIO.write(new BufferedImage(3, 2, BufferedImage.TYPE_INT_ARGB), "png", dir.resolve("img.png").toFile());
    Path sheet = Files.writeString(dir.resolve("a.css"), "p { background: url(img.png); width: IntellijIdeaRulezzz }");
    assertEquals(List.of("3px"), complete(read(sheet)));
  }

  @Test
  void otherPropertiesOtherDeclarationsAndBrokenImagesOfferNothing() throws IOException {
    String image = png(3, 2);
    // margin takes no image size, and mask-image is not read as a source. The last two URIs don't
    // hold a readable PNG, the second not even valid Base64, and each gives an empty list rather
    // than an exception.
    assertEquals(List.of(), complete("margin", "background: url(" + image + ")"));
    assertEquals(List.of(), complete("width", "mask-image: url(" + image + ")"));
    assertEquals(List.of(), complete("width", "background: url(" + "data:image/png;base64,AAAA" + ")"));
    assertEquals(List.of(), complete("width", "background: url(" + "data:image/png;base64,%%" + ")"));
  }
}
