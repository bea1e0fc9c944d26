/*
 * Builds the tree of file templates under a web node. The top-level group has the web facet icon
 * and holds two subgroups. One holds Java class templates for servlets, filters and listeners,
 * each in plain and annotated form. The other holds XML deployment descriptor templates, and each
 * subgroup shows the icon of its file type.
 */
package com.intellij.javaee.web.openapi.module;

import com.intellij.ide.fileTemplates.FileTemplateDescriptor;
import com.intellij.ide.fileTemplates.FileTemplateGroupDescriptor;
import com.intellij.ide.fileTemplates.FileTemplateGroupDescriptorFactory;
import com.intellij.ide.highlighter.JavaFileType;
import com.intellij.ide.highlighter.XmlFileType;
import com.intellij.javaee.J2EEBundle;
import com.intellij.javaee.web.facet.WebFacetType;

public class WebFileTemplateGroupDescriptorFactory implements FileTemplateGroupDescriptorFactory {

  /**
   * Builds a new descriptor tree on each call and keeps no state. Group titles are looked up
   * through J2EEBundle message keys. Each template is identified only by its file name string, so
   * a name here has to match the template it refers to exactly.
   */
  public FileTemplateGroupDescriptor getFileTemplatesDescriptor () {
    final FileTemplateGroupDescriptor group = new FileTemplateGroupDescriptor(
      J2EEBundle.message("template.node.web"),
      WebFacetType.getInstance().getIcon(),
        new FileTemplateDescriptor[]{
            new FileTemplateGroupDescriptor(J2EEBundle.message("template.node.java.code.templates"),
                JavaFileType.INSTANCE.getIcon(),
                new FileTemplateDescriptor[]{
                    new FileTemplateDescriptor("Servlet Class.java"),
                    new FileTemplateDescriptor("Servlet Annotated Class.java"),
                    new FileTemplateDescriptor("Filter Annotated Class.java"),
                    new FileTemplateDescriptor("Filter Class.java"),
                    new FileTemplateDescriptor("Listener Class.java"),
                    new FileTemplateDescriptor("Listener Annotated Class.java")
                }
            ),
            new FileTemplateGroupDescriptor(J2EEBundle.message("template.node.deployment.descriptors"),
                XmlFileType.INSTANCE.getIcon(),
                new FileTemplateDescriptor[]{
                    new FileTemplateDescriptor("web.2_2.xml"),
                    new FileTemplateDescriptor("web.2_3.xml"),
                    new FileTemplateDescriptor("web.2_4.xml"),
                    new FileTemplateDescriptor("web.2_5.xml"),
                    new FileTemplateDescriptor("web.3_0.xml"),
                    new FileTemplateDescriptor("web.3_1.xml"),
                    new FileTemplateDescriptor("web.4_0.xml"),
                    new FileTemplateDescriptor("web.5_0.xml")
                }
            )
        }
        );
    return group;
  }

}
