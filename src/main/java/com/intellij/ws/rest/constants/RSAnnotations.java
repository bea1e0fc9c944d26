/*
 * An interface used only as a holder of JavaeeClass constants, each built from a javax.ws.rs name;
 * its fields are implicitly public, static and final, so readers need not implement it.
 */
package com.intellij.ws.rest.constants;

import com.intellij.javaee.utils.JavaeeClass;

/**
 * The annotations of JAX-RS (javax.ws.rs, jakarta.ws.rs) that resources are read from.
 */
public interface RSAnnotations {
  JavaeeClass APPLICATION_PATH = new JavaeeClass("javax.ws.rs.ApplicationPath");
  JavaeeClass PATH = new JavaeeClass("javax.ws.rs.Path");
  JavaeeClass PATH_PARAM = new JavaeeClass("javax.ws.rs.PathParam");
  JavaeeClass BEAN_PARAM = new JavaeeClass("javax.ws.rs.BeanParam");
  JavaeeClass CONTEXT = new JavaeeClass("javax.ws.rs.core.Context");
  JavaeeClass HTTP_METHOD = new JavaeeClass("javax.ws.rs.HttpMethod");
  /**
   * GET through OPTIONS are the seven annotations that RSJamModel's HTTP_METHODS array lists, in
   * the same order; HTTP_METHOD is not among them.
   */
  JavaeeClass GET = new JavaeeClass("javax.ws.rs.GET");
  JavaeeClass PUT = new JavaeeClass("javax.ws.rs.PUT");
  JavaeeClass POST = new JavaeeClass("javax.ws.rs.POST");
  JavaeeClass DELETE = new JavaeeClass("javax.ws.rs.DELETE");
  JavaeeClass HEAD = new JavaeeClass("javax.ws.rs.HEAD");
  JavaeeClass PATCH = new JavaeeClass("javax.ws.rs.PATCH");
  JavaeeClass OPTIONS = new JavaeeClass("javax.ws.rs.OPTIONS");
  JavaeeClass CONSUMES = new JavaeeClass("javax.ws.rs.Consumes");
  JavaeeClass PRODUCES = new JavaeeClass("javax.ws.rs.Produces");
  /** The names of Consumes and Produces before JAX-RS 1.0. */
  JavaeeClass CONSUME_MIME = new JavaeeClass("javax.ws.rs.ConsumeMime");
  JavaeeClass PRODUCE_MIME = new JavaeeClass("javax.ws.rs.ProduceMime");
}
