package com.intellij.javaee.web;

/**
 * A servlet of a web application, however it is declared.
 */
public interface CommonServlet {
}
