/*
 * Expects `FtlFileType` to fail during class initialization when the edition check refuses.
 */
package com.intellij.freemarker.psi.files;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class FtlFileTypeTest {
  @Test
  void fileTypeIsNotMadeWhereThePaidEditionCheckRefuses() {
    ExceptionInInitializerError error = assertThrows(ExceptionInInitializerError.class, () -> FtlFileType.INSTANCE.getName());
    assertEquals("This plug-in needs the paid edition of the IDE", error.getCause().getMessage());
    // Once a class's static initializer has failed, the JVM reports every later use of that class
    // as `NoClassDefFoundError`.
    assertThrows(NoClassDefFoundError.class, () -> FtlFileType.INSTANCE.getDefaultExtension());
  }
}
