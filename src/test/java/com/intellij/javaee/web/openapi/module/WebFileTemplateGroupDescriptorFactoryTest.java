/*
 * Checks the Web node of the file template groups. Its first child groups the Java code templates,
 * which must include the servlet class. Its second child holds the web.xml descriptors, and their
 * last entry must be the 5.0 version. The test relies on both the child order and the descriptor
 * order.
 */
package com.intellij.javaee.web.openapi.module;

import com.intellij.ide.fileTemplates.FileTemplateDescriptor;
import com.intellij.ide.fileTemplates.FileTemplateGroupDescriptor;
import org.junit.jupiter.api.Test;

import java.util.Arrays;

import static org.junit.jupiter.api.Assertions.*;

class WebFileTemplateGroupDescriptorFactoryTest {
  @Test
  void theWebNodeHoldsTheServletTemplatesAndTheWebXmlOfEachVersion() {
    FileTemplateGroupDescriptor web = new WebFileTemplateGroupDescriptorFactory().getFileTemplatesDescriptor();
    assertEquals("Web", web.getTitle());
    FileTemplateGroupDescriptor code = (FileTemplateGroupDescriptor)web.getTemplates()[0];
    FileTemplateGroupDescriptor descriptors = (FileTemplateGroupDescriptor)web.getTemplates()[1];
    assertEquals("Java code templates", code.getTitle());
    assertTrue(Arrays.stream(code.getTemplates()).map(FileTemplateDescriptor::getFileName).anyMatch("Servlet Class.java"::equals));
    assertEquals("web.5_0.xml", descriptors.getTemplates()[descriptors.getTemplates().length - 1].getFileName());
  }
}
