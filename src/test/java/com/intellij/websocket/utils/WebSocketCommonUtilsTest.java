/*
 * Tests how WebSocket helpers sort endpoint methods into text, binary and pong message handlers,
 * given a JavaEE flavor. Parameters are stubs that report a class type by name and the annotations
 * they are given. Methods are stubs that hold those parameters and a placeholder project. The
 * tests show that a session and a path parameter are left out of the message, and that the session
 * type counted depends on whether the flavor is javax or jakarta.
 */
package com.intellij.websocket.utils;

import com.intellij.javaee.utils.JavaeeType;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiAnnotation;
import com.intellij.psi.PsiArrayType;
import com.intellij.psi.PsiMethod;
import com.intellij.psi.PsiParameter;
import com.intellij.psi.PsiParameterList;
import com.intellij.psi.PsiType;
import org.junit.jupiter.api.Test;

import java.util.Set;

import static com.intellij.javaee.utils.JavaeeType.JAKARTA;
import static com.intellij.javaee.utils.JavaeeType.JAVAX;
import static org.junit.jupiter.api.Assertions.*;

class WebSocketCommonUtilsTest {
  /**
   * This is an empty project stub, which only getProject hands out.
   */
  private static final Project PROJECT = new Project() { };

  private static PsiType type(String fqn) {
    // A class type is given by its fully qualified name alone.
    return new PsiType.PsiClassReferenceType(fqn);
  }

  private static PsiParameter parameter(PsiType type, String... annotations) {
    return new PsiParameter() {
      @Override public PsiType getType() { return type; }
      // A placeholder annotation comes back only for the names listed for this parameter; for any
      // other name the result is null.
      @Override public PsiAnnotation getAnnotation(String fqn) { return Set.of(annotations).contains(fqn) ? new PsiAnnotation() { } : null; }
    };
  }

  private static PsiMethod method(PsiParameter... parameters) {
    return new PsiMethod() {
      @Override public Project getProject() { return PROJECT; }
      @Override public PsiParameterList getParameterList() {
        return new PsiParameterList() {
          @Override public PsiParameter[] getParameters() { return parameters; }
        };
      }
    };
  }

  private static boolean text(PsiMethod method, JavaeeType javaeeType) {
    // The set passed as the third argument is always empty in these tests.
    return WebSocketCommonUtils.isTextMessageProcessingMethod(method, javaeeType, Set.of());
  }

  @Test
  void theSessionAndPathParametersAreNoPartOfTheMessage() {
    PsiParameter session = parameter(type("javax.websocket.Session"));
    PsiParameter pathId = parameter(type("java.lang.String"), "javax.websocket.server.PathParam");

    // With only a session and a PathParam string, no parameter carries the message, so the method
    // is no text handler.
    assertFalse(text(method(session, pathId), JAVAX));
    // Adding a Reader gives the method a text message parameter.
    assertTrue(text(method(session, pathId, parameter(type("java.io.Reader"))), JAVAX));
    assertTrue(text(method(parameter(type("java.lang.String"))), JAVAX));
    // A primitive int parameter also counts as a text message.
    assertTrue(text(method(parameter(PsiType.INT)), JAVAX));
    // Under jakarta, the javax session is a message parameter of no message kind; the jakarta one is left out.
    assertFalse(text(method(parameter(type("jakarta.websocket.Session"))), JAKARTA));
    // Under jakarta, the jakarta Session counts as optional, but the javax one does not.
    assertTrue(WebSocketCommonUtils.isOptionalParameter(parameter(type("jakarta.websocket.Session")), JAKARTA));
    assertFalse(WebSocketCommonUtils.isOptionalParameter(session, JAKARTA));
  }

  @Test
  void binaryAndPongMessagesGoByTheirTypes() {
    // A byte array, a ByteBuffer and an InputStream each make a binary handler, but an int array
    // or a String does not.
    assertTrue(WebSocketCommonUtils.isBinaryMessageProcessingMethod(method(parameter(new PsiArrayType(PsiType.BYTE))), JAVAX, Set.of()));
    assertTrue(WebSocketCommonUtils.isBinaryMessageProcessingMethod(method(parameter(type("java.nio.ByteBuffer"))), JAVAX, Set.of()));
    assertTrue(WebSocketCommonUtils.isBinaryMessageProcessingMethod(method(parameter(type("java.io.InputStream"))), JAVAX, Set.of()));
    assertFalse(WebSocketCommonUtils.isBinaryMessageProcessingMethod(method(parameter(new PsiArrayType(PsiType.INT))), JAVAX, Set.of()));
    assertFalse(WebSocketCommonUtils.isBinaryMessageProcessingMethod(method(parameter(type("java.lang.String"))), JAVAX, Set.of()));

    // This method takes a javax session followed by a javax PongMessage.
    PsiMethod pong = method(parameter(type("javax.websocket.Session")), parameter(type("javax.websocket.PongMessage")));
    assertTrue(WebSocketCommonUtils.isPongMessageProcessingMethod(pong, JAVAX));
    assertFalse(text(pong, JAVAX));
    // Under jakarta, the javax PongMessage is not recognized, so the method is no pong handler.
    assertFalse(WebSocketCommonUtils.isPongMessageProcessingMethod(pong, JAKARTA));
  }
}
