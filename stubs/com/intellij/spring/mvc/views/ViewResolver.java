// Stand-in for the Spring MVC plug-in's ViewResolver: only what this project calls.
package com.intellij.spring.mvc.views;

public interface ViewResolver {
}
