/*
 * Checks that the bundle resolves the gradle.project.path key to its label text.
 */
package com.intellij.javaee.gradle;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

class GradleIntegrationBundleTest {
  @Test
  void readsTheProjectPathLabel() {
    assertEquals("Gradle project path", GradleIntegrationBundle.message("gradle.project.path"));
  }
}
