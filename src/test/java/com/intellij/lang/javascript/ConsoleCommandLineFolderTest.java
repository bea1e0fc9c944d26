/*
 * Checks how a command line printed at the top of a console is folded into a short placeholder.
 * The folder collects placeholder words from a constructor prefix, from the last parameter of a
 * command line, and from explicit additions. The fold is made only once the process handler
 * reports its start, and only the text already in the console is matched. A second fold request
 * adds no region. The lower-level helper folds only when the given text sits exactly at the given
 * offset.
 */
package com.intellij.lang.javascript;

import com.intellij.execution.configurations.GeneralCommandLine;
import com.intellij.execution.impl.ConsoleViewImpl;
import com.intellij.execution.process.ProcessHandler;
import com.intellij.execution.ui.ConsoleViewContentType;
import com.intellij.lang.javascript.buildTools.base.JsbtUtil;
import com.intellij.openapi.editor.FoldRegion;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class ConsoleCommandLineFolderTest {
  /**
   * Printed as the console's first line, so a region covering it runs from offset 0 to this
   * string's length and leaves the newline outside.
   */
  private static final String COMMAND_LINE = "/usr/bin/node /opt/npm/bin/npm-cli.js install";

  @Test
  void foldsTheCommandLineIntoThePlaceholdersOnceTheProcessStarts() {
    ConsoleViewImpl console = new ConsoleViewImpl();
    ProcessHandler handler = new ProcessHandler() {};
    ConsoleCommandLineFolder folder = new ConsoleCommandLineFolder("npm");
    // Only "install", the last of the three parameters, is taken, so the placeholder becomes the
    // prefix plus that word: "npm install".
    folder.addLastParameterFrom(new GeneralCommandLine("/usr/bin/node", "/opt/npm/bin/npm-cli.js", "install"));

    folder.foldCommandLine(console, handler);
    // No region yet, because the handler has not been started and the fold waits for that event.
    assertEquals(0, console.getEditor().getFoldingModel().getAllFoldRegions().length);

    console.print(COMMAND_LINE + "\n", ConsoleViewContentType.SYSTEM_OUTPUT);
    console.print("added 3 packages\n", ConsoleViewContentType.NORMAL_OUTPUT);
    // The start notification triggers the fold; both lines are in the console by now, yet only the
    // command line is covered.
    handler.startNotify();

    FoldRegion[] regions = console.getEditor().getFoldingModel().getAllFoldRegions();
    assertEquals(1, regions.length);
    assertEquals(0, regions[0].getStartOffset());
    assertEquals(COMMAND_LINE.length(), regions[0].getEndOffset());
    assertEquals("npm install", regions[0].getPlaceholderText());
    // The region is collapsed as soon as it is made, so the console shows the placeholder instead
    // of the full paths.
    assertFalse(regions[0].isExpanded());
  }

  @Test
  void foldsOnlyOnceAndSkipsAMissingLastParameter() {
    ConsoleViewImpl console = new ConsoleViewImpl();
    console.print(COMMAND_LINE + "\n", ConsoleViewContentType.SYSTEM_OUTPUT);
    ProcessHandler handler = new ProcessHandler() {};
    // The handler is started before the folder is even built, and the fold is still made on the
    // first request.
    handler.startNotify();
    ConsoleCommandLineFolder folder = new ConsoleCommandLineFolder();
    // A command line holding only the executable has no parameter, so it adds nothing to the
    // placeholder.
    folder.addLastParameterFrom(new GeneralCommandLine("/usr/bin/yarn"));
    // The two words are joined by one space, giving "yarn yarn".
    folder.addPlaceholderTexts("yarn", "yarn");

    folder.foldCommandLine(console, handler);
    // Added after the first fold; the second request must neither add a region nor put "later"
    // into the existing placeholder.
    folder.addPlaceholderText("later");
    folder.foldCommandLine(console, handler);

    FoldRegion[] regions = console.getEditor().getFoldingModel().getAllFoldRegions();
    assertEquals(1, regions.length);
    assertEquals("yarn yarn", regions[0].getPlaceholderText());
  }

  @Test
  void foldsOnlyTheTextShownAtTheOffset() {
    ConsoleViewImpl console = new ConsoleViewImpl();
    console.print("$ ", ConsoleViewContentType.SYSTEM_OUTPUT);
    // The offset just past the two-character "$ " prompt, so it is 2, where the command text
    // begins.
    int offset = console.getContentSize();
    console.print("gulp --tasks-simple\n", ConsoleViewContentType.SYSTEM_OUTPUT);

    // At offset 0 the console holds "$ gulp…", which does not match the text, so nothing is
    // folded.
    JsbtUtil.foldMatchingTextAtOffset(console, 0, "gulp --tasks-simple", "gulp");
    assertEquals(0, console.getEditor().getFoldingModel().getAllFoldRegions().length);

    JsbtUtil.foldMatchingTextAtOffset(console, offset, "gulp --tasks-simple", "gulp");
    FoldRegion[] regions = console.getEditor().getFoldingModel().getAllFoldRegions();
    assertEquals(1, regions.length);
    assertEquals(offset, regions[0].getStartOffset());
    assertEquals("gulp", regions[0].getPlaceholderText());
  }
}
