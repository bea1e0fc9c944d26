/*
 * Checks the options template of the CSSO task consumer after its additional configuration step:
 * the watcher runs csso from the file's folder on a .css file and writes a .min.css copy beside
 * it.
 */
package com.intellij.lang.css.watcher;

import com.intellij.openapi.project.Project;
import com.intellij.plugins.watcher.model.TaskOptions;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class CssoTaskConsumerTest {
  @Test
  void templateRunsCssoFromTheFileToItsMinifiedCopy() {
    CssoTaskConsumer consumer = new CssoTaskConsumer();
    TaskOptions options = consumer.getOptionsTemplate();
    // The configuration step gets an anonymous project with no overrides and null, and the results
    // are read back from the same options object it was handed.
    consumer.additionalConfiguration(new Project() {}, null, options);
    assertEquals("csso", options.getProgram());
    assertEquals("css", options.getFileExtension());
    assertEquals("-i $FileName$ -o $FileNameWithoutExtension$.min.css", options.getArguments());
    assertEquals("$FileDir$", options.getWorkingDir());
    assertEquals("$FileNameWithoutExtension$.min.css", options.getOutput());
    assertEquals("Compresses CSS files", options.getDescription());
  }
}
