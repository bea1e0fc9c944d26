/*
 * Checks that CssDialectsConfigurableProvider offers its settings page only after the project has
 * a file mapped to a CSS dialect, and checks the page's display name.
 */
package com.intellij.lang.css.settings;

import com.intellij.lang.css.CssDialectMappings;
import com.intellij.openapi.project.Project;
import com.intellij.testFramework.LightVirtualFile;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class CssDialectsConfigurableProviderTest {
  @Test
  void pageIsOfferedOnceAFileIsMappedToADialect() {
    Project project = new Project() {};
    CssDialectsConfigurableProvider provider = new CssDialectsConfigurableProvider(project);
    // A new project has no dialect mappings, so no page is offered.
    assertFalse(provider.canCreateConfigurable());

    // A single mapping, even for an in-memory file, is enough to enable the page.
    CssDialectMappings.getInstance(project).setMapping(new LightVirtualFile("a.css", null, ""), "custom");
    assertTrue(provider.canCreateConfigurable());
    assertEquals("CSS Dialects", provider.createConfigurable().getDisplayName());
  }
}
