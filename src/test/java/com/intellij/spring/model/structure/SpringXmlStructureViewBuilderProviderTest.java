/*
 * Checks that SpringXmlStructureViewBuilderProvider gives a tree-based structure view only to XML
 * files whose root tag is beans in the Spring beans namespace, and null to other XML. The file
 * helper builds an XmlFile from a root tag name and namespace, with a fixed file name, no virtual
 * file and a shared project. For a Spring file, the builder's view is a
 * SpringStructureViewComponent whose tree model is a SpringStructureViewModel.
 */
package com.intellij.spring.model.structure;

import com.intellij.ide.structureView.StructureView;
import com.intellij.ide.structureView.StructureViewBuilder;
import com.intellij.ide.structureView.TreeBasedStructureViewBuilder;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.fileEditor.TextEditor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.xml.XmlFile;
import com.intellij.psi.xml.XmlTag;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class SpringXmlStructureViewBuilderProviderTest {
  private static final Project PROJECT = new Project() {};

  /**
   * Only the root tag's name and namespace vary between cases, so they alone decide whether a
   * builder is returned.
   */
  private static XmlFile file(String rootName, String namespace) {
    XmlTag root = new XmlTag() {
      @Override
      public String getName() { return rootName; }

      @Override
      public String getNamespace() { return namespace; }
    };
    return new XmlFile() {
      @Override
      public String getName() { return "context.xml"; }

      @Override
      public VirtualFile getVirtualFile() { return null; }

      @Override
      public Project getProject() { return PROJECT; }

      @Override
      public XmlTag getRootTag() { return root; }
    };
  }

  @Test
  void springBeansFileGetsSpringStructureView() {
    StructureViewBuilder builder = new SpringXmlStructureViewBuilderProvider()
      .createStructureViewBuilder(file("beans", "http://www.springframework.org/schema/beans"));
    assertInstanceOf(TreeBasedStructureViewBuilder.class, builder);

    // The editor is a TextEditor lambda returning null; the view is built from the file given to
    // the provider.
    TextEditor editor = () -> null;
    StructureView view = builder.createStructureView(editor, PROJECT);
    SpringStructureViewComponent component = assertInstanceOf(SpringStructureViewComponent.class, view);
    assertInstanceOf(SpringStructureViewModel.class, component.getTreeModel());
  }

  @Test
  void otherXmlFilesAreLeftToOtherProviders() {
    SpringXmlStructureViewBuilderProvider provider = new SpringXmlStructureViewBuilderProvider();
    assertNull(provider.createStructureViewBuilder(file("project", "http://maven.apache.org/POM/4.0.0")));
    // The root name "beans" alone is not enough: an empty namespace also gives null.
    assertNull(provider.createStructureViewBuilder(file("beans", "")));
  }
}
