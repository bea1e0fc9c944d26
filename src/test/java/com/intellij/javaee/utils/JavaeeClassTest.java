/*
 * Checks the name pairs JavaeeClass builds: a javax.ws.rs name gets the matching jakarta.ws.rs
 * name, fqn picks one of the two by JavaeeType, and all() lists the javax name first.
 */
package com.intellij.javaee.utils;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class JavaeeClassTest {
  @Test
  void javaxNamesHaveAJakartaTwin() {
    JavaeeClass path = new JavaeeClass("javax.ws.rs.Path");
    assertEquals("jakarta.ws.rs.Path", path.jakarta());
    assertEquals("jakarta.ws.rs.Path", path.fqn(JavaeeType.JAKARTA));
    assertEquals("javax.ws.rs.Path", path.fqn(JavaeeType.JAVAX));
    assertArrayEquals(new String[]{"javax.ws.rs.Path", "jakarta.ws.rs.Path"}, path.all());
  }

  @Test
  void otherNamesStayAsTheyAre() {
    JavaeeClass other = new JavaeeClass("org.eclipse.microprofile.rest.client.inject.RegisterRestClient");
    // A name outside javax keeps one spelling under both accessors, so all() holds it only once.
    assertEquals(other.javax(), other.jakarta());
    assertArrayEquals(new String[]{other.javax()}, other.all());
  }
}
