/*
 * Checks that creating the module builder throws IllegalStateException in the environment these
 * tests run in.
 */
package com.intellij.javaee.starter;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertThrows;

class JavaeeModuleBuilderTest {
  @Test
  void theBuilderIsRefusedOutsideThePaidEdition() {
    assertThrows(IllegalStateException.class, JavaeeModuleBuilder::new);
  }
}
