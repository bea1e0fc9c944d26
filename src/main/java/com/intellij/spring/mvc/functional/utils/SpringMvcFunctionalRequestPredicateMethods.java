package com.intellij.spring.mvc.functional.utils;

import com.intellij.spring.mvc.jam.RequestMethod;

import org.jetbrains.annotations.NotNull;

/**
 * The HTTP-method predicates of functional routing ({@code RequestPredicates.GET("/path")} and the like): the name of
 * the predicate method, which is also the name of the HTTP method constant, and the request method it maps.
 */
public enum SpringMvcFunctionalRequestPredicateMethods {
  /**
   * values() order sets the order processKotlinDsl walks the HTTP methods, so routes come out
   * grouped GET first, then HEAD, and so on.
   */
  GET(RequestMethod.GET), HEAD(RequestMethod.HEAD), POST(RequestMethod.POST), PUT(RequestMethod.PUT), PATCH(RequestMethod.PATCH),
  DELETE(RequestMethod.DELETE), OPTIONS(RequestMethod.OPTIONS);

  private final RequestMethod myType;

  SpringMvcFunctionalRequestPredicateMethods(@NotNull RequestMethod type) {
    myType = type;
  }

  /**
   * The constant name is looked up as the DSL function name, so renaming a constant changes which
   * RouterFunctionDsl methods are found.
   */
  public @NotNull String getMethodName() {
    return name();
  }

  public @NotNull RequestMethod getType() {
    return myType;
  }
}
