/*
 * Finds WebSocket URL routes declared in Spring WebFlux configuration code and reports each as a
 * routing URL mapping. The path starts from the Spring beans that are HandlerMapping
 * implementations. Inside their factory methods it looks for setUrlMap arguments typed as a map
 * from String to WebSocketHandler, then finds where that map is filled: put calls, Map.of calls
 * and indexed assignments. Each pair whose key evaluates to a constant string and whose value is a
 * handler becomes a mapping passed to the caller's Processor. A false result from the processor
 * stops the whole walk, and the process methods pass that false back up. The setUrlMap, Map.put
 * and Map.of method lookups are cached per module until project roots change.
 */
package com.intellij.spring.mvc.functional.webSockets;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.roots.ProjectRootManager;
import com.intellij.patterns.PsiJavaPatterns;
import com.intellij.patterns.PsiMethodPattern;
import com.intellij.psi.CommonClassNames;
import com.intellij.psi.JavaPsiFacade;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiClassType;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiLocalVariable;
import com.intellij.psi.PsiMethod;
import com.intellij.psi.PsiType;
import com.intellij.psi.search.LocalSearchScope;
import com.intellij.psi.search.searches.MethodReferencesSearch;
import com.intellij.psi.util.CachedValueProvider.Result;
import com.intellij.psi.util.CachedValuesManager;
import com.intellij.psi.util.InheritanceUtil;
import com.intellij.psi.util.PsiUtil;
import com.intellij.spring.SpringManager;
import com.intellij.spring.contexts.model.SpringModel;
import com.intellij.spring.model.CommonSpringBean;
import com.intellij.spring.model.SpringBeanPointer;
import com.intellij.spring.model.SpringModelSearchParameters;
import com.intellij.spring.model.utils.SpringCommonUtils;
import com.intellij.spring.model.utils.SpringModelSearchers;
import com.intellij.spring.mvc.functional.SpringFunctionalRoutingUrlMapping;
import com.intellij.spring.mvc.functional.utils.SpringMvcFunctionalSearchers;
import com.intellij.spring.mvc.jam.RequestMethod;
import com.intellij.uast.UastSmartPointer;
import com.intellij.util.Processor;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.uast.UArrayAccessExpression;
import org.jetbrains.uast.UBinaryExpression;
import org.jetbrains.uast.UCallExpression;
import org.jetbrains.uast.UElement;
import org.jetbrains.uast.UExpression;
import org.jetbrains.uast.UMethod;
import org.jetbrains.uast.UReferenceExpression;
import org.jetbrains.uast.UastContextKt;
import org.jetbrains.uast.UastUtils;
import org.jetbrains.uast.visitor.AbstractUastVisitor;

public final class SpringReactiveWebSocketsUtil {

  /**
   * Searches every Spring model of the module, so a handler mapping visible from several models is
   * still reported once.
   */
  public static Set<SpringBeanPointer<?>> getReactiveHandlerMapping(@NotNull Module module) {
    return getReactiveHandlerMapping(module, SpringManager.getInstance(module.getProject()).getAllModels(module));
  }

  /**
   * Returns an empty set when WebFlux's HandlerMapping class is not on the module's classpath.
   * Otherwise it collects beans of that type or any subtype from each model into one set, which
   * removes pointers found in more than one model.
   */
  private static Set<SpringBeanPointer<?>> getReactiveHandlerMapping(@NotNull Module module, @NotNull Collection<SpringModel> models) {
    final PsiClass handlerMapping = SpringCommonUtils.findLibraryClass(module, "org.springframework.web.reactive.HandlerMapping");
    if (handlerMapping == null) {
      return Collections.emptySet();
    }

    Set<SpringBeanPointer<?>> pointers = new HashSet<>();
    for (SpringModel model : models) {
      final List<? extends SpringBeanPointer<?>> beanPointers = SpringModelSearchers.findBeans(
        model,
        SpringModelSearchParameters.byClass(handlerMapping).withInheritors()
      );

      pointers.addAll(beanPointers);
    }

    return pointers;
  }

  public static boolean processReactiveHandlerMappings(@NotNull Processor<SpringFunctionalRoutingUrlMapping> processor,
                                                       @NotNull Module module,
                                                       @NotNull Collection<SpringModel> models) {
    // Stops at the first bean whose processing returns false, so later beans are not visited once
    // the processor has asked to stop.
    for (SpringBeanPointer<?> handlerMapping : getReactiveHandlerMapping(module, models)) {
      if (!processReactiveHandlerMappingBean(processor, module, handlerMapping)) {
        return false;
      }
    }

    return true;
  }

  public static boolean processReactiveHandlerMappingBean(@NotNull Processor<SpringFunctionalRoutingUrlMapping> processor,
                                                          @NotNull Module module,
                                                          @NotNull SpringBeanPointer<?> handlerMapping) {
    CommonSpringBean bean = handlerMapping.getSpringBean();
    // Only beans identified by a method, such as a factory method, are searched, and that method's
    // body is the search scope. Beans identified by any other element are skipped and count as
    // success.
    PsiElement definitionScope = bean.getIdentifyingPsiElement();
    if (definitionScope instanceof PsiMethod) {
      if (!processReactiveMappings(processor, module, new LocalSearchScope(definitionScope))) {
        return false;
      }
    }

    return true;
  }

  private static boolean processReactiveMappings(@NotNull Processor<SpringFunctionalRoutingUrlMapping> processor,
                                                 @NotNull Module module,
                                                 @NotNull LocalSearchScope scope) {
    // Each expression here is an argument passed to setUrlMap inside the scope. Maps whose key or
    // value type does not fit are ignored before any scope lookup.
    for (UExpression expression : getSimpleHandlerMappingInitExpressions(module, scope)) {
      if (isWebsocketMapInitialization(expression, module)) {
        PsiElement initializationScope = getMapInitializationScope(expression);
        if (initializationScope != null) {
          // All three scans run over the same scope, so one map that is filled by both put calls
          // and Map.of calls yields mappings from both. A false result from any scan ends the
          // whole search.
          if (!processPutMethodInvocations(processor, module, new LocalSearchScope(initializationScope))) {
            return false;
          }

          if (!processMapOfInvocations(processor, module, new LocalSearchScope(initializationScope))) {
            return false;
          }

          if (!processKotlinBinaryExpressions(processor, module, initializationScope)) {
            return false;
          }
        }
      }
    }

    return true;
  }

  // handles indexed assignments like map[path] = handler
  private static boolean processKotlinBinaryExpressions(@NotNull Processor<SpringFunctionalRoutingUrlMapping> processor,
                                                        @NotNull Module module,
                                                        @NotNull PsiElement scope) {
    // Returns true when the scope has no UAST form, so a scope in an unsupported language is
    // treated as having no entries.
    UElement uElement = UastContextKt.toUElement(scope);
    if (uElement == null) {
      return true;
    }

    // In UAST visitors, returning true from a visit method skips that node's children and
    // returning false lets the walk go on into them. Here the subtree is skipped only after the
    // processor has asked to stop; the method itself returns true in every case.
    AbstractUastVisitor nonRecursiveVisitor = new AbstractUastVisitor() {
        @Override
        public boolean visitBinaryExpression(@NotNull UBinaryExpression node) {
          UExpression leftOperand = node.getLeftOperand();
          if (leftOperand instanceof UArrayAccessExpression) {
            // For an assignment like map["/echo"] = handler, the left side is an indexed access
            // whose single index is the path and whose right side is the handler.
            List<UExpression> indices = ((UArrayAccessExpression)leftOperand).getIndices();
            for (UExpression indexExpression : indices) {
              if (!processWebSocketPathInitialization(processor, module, node.getRightOperand(), indexExpression)) {
                return true;
              }
            }
          }
          return false;
        }
    };
    uElement.accept(nonRecursiveVisitor);
    return true;
  }

  private static boolean processPutMethodInvocations(@NotNull Processor<SpringFunctionalRoutingUrlMapping> processor,
                                                     @NotNull Module module,
                                                     @NotNull LocalSearchScope initializationScope) {
    // Parameter 0 of Map.put is the key, used as the path, and parameter 1 is the value, checked
    // as the handler.
    for (UCallExpression uCallExpression : getPutMethodInvocations(module, initializationScope)) {
      UExpression webSocket = uCallExpression.getArgumentForParameter(1);
      UExpression pathExpression = uCallExpression.getArgumentForParameter(0);
      if (!processWebSocketPathInitialization(processor, module, webSocket, pathExpression)) {
        return false;
      }
    }
    return true;
  }

  private static boolean processWebSocketPathInitialization(@NotNull Processor<SpringFunctionalRoutingUrlMapping> processor,
                                                            Module module,
                                                            @Nullable UExpression webSocketExpression,
                                                            @Nullable UExpression pathExpression) {
    // A missing key or value, for example a call with too few arguments, is skipped and counts as
    // success so the search goes on.
    if (pathExpression == null || webSocketExpression == null) return true;

    // The value must be a WebSocketHandler. Its type comes from the expression, so a variable
    // declared with a narrower handler class still passes.
    if (isWebsocketHandlerType(module, webSocketExpression.getExpressionType())) {
      final PsiElement sourcePsi = pathExpression.getSourcePsi();
      if (sourcePsi != null) {
        // The path must evaluate to a constant string. For example, "/ws/" + "echo" gives
        // "/ws/echo", while a path read from a method parameter gives null and the entry is
        // skipped.
        String path = UastUtils.evaluateString(pathExpression);
        if (path!= null) {
          var mapping = new SpringReactiveWebSocketRoutingUrlMapping(path, sourcePsi, webSocketExpression);
          if (!processor.process(mapping)) {
            return false;
          }
        }
      }
    }

    return true;
  }

  private static boolean processMapOfInvocations(@NotNull Processor<SpringFunctionalRoutingUrlMapping> processor,
                                                 @NotNull Module module,
                                                 @NotNull LocalSearchScope initializationScope) {
    for (UCallExpression uCallExpression : getMapOfMethodInvocations(module, initializationScope)) {
      // Map.of takes alternating keys and values, so an odd count is not treated as key/value
      // pairs. For Map.of("/echo", a, "/chat", b) the count is 4 and the loop checks index pairs
      // (0,1) and (2,3).
      int count = uCallExpression.getValueArgumentCount();
      if (count % 2 == 0) { // key/value pairs
        for (int i = 0; i < count; i+=2) {
          if (!processWebSocketPathInitialization(processor,
                                                  module,
                                                  uCallExpression.getArgumentForParameter(i + 1),
                                                  uCallExpression.getArgumentForParameter(i))) {
            return false;
          }
        }
      }
    }

    return true;
  }

  private static class SpringReactiveWebSocketRoutingUrlMapping extends SpringFunctionalRoutingUrlMapping {
    /**
     * Holds the handler expression through a smart pointer, so it can be looked up again after the
     * code has been edited. getElement returns null once the expression is gone.
     */
    private final UastSmartPointer<UExpression> myHandlerDefinition;

    private SpringReactiveWebSocketRoutingUrlMapping(String path, PsiElement sourcePsi, @NotNull UExpression webSocketExpression) {
      // Passes null and an empty request-method array to the base mapping, because these routes
      // are not tied to HTTP methods.
      super(path, sourcePsi, null, RequestMethod.EMPTY_ARRAY);
      myHandlerDefinition = new UastSmartPointer<>(webSocketExpression, UExpression.class);
    }

    @Override
    public @Nullable PsiElement getDocumentationPsiElement() {
      UExpression element = myHandlerDefinition.getElement();
      if (element == null) return null;
      final PsiType type = element.getExpressionType();
      if (!(type instanceof PsiClassType)) return null;

      return ((PsiClassType)type).resolve();
    }
  }

  private static boolean isWebsocketHandlerType(@NotNull Module module, @Nullable PsiType type) {
    if (type == null) return false;

    // The first check works by qualified name. If it fails, the WebSocketHandler class is looked
    // up in the module's libraries and the type is accepted when a WebSocketHandler value could be
    // assigned to it.
    boolean inheritor = InheritanceUtil.isInheritor(type, "org.springframework.web.reactive.socket.WebSocketHandler");
    if (inheritor) return true;

    PsiClass libraryClass = SpringCommonUtils.findLibraryClass(module, "org.springframework.web.reactive.socket.WebSocketHandler");
    return libraryClass != null && type.isAssignableFrom(JavaPsiFacade.getElementFactory(module.getProject()).createType(libraryClass));
  }

  private static boolean isStringType(@Nullable PsiType type) {
    return InheritanceUtil.isInheritor(type, CommonClassNames.JAVA_LANG_STRING);
  }

  /**
   * Accepts only map types whose value type argument (index 1) passes the handler check and whose
   * key type argument (index 0) passes the String check, as in Map<String, WebSocketHandler>.
   */
  private static boolean isWebsocketMapInitialization(@Nullable UExpression mapInitExpression, @NotNull Module module) {
    if (mapInitExpression == null) return false;

    final PsiType expressionType = mapInitExpression.getExpressionType();
    if (InheritanceUtil.isInheritor(expressionType, CommonClassNames.JAVA_UTIL_MAP)) {
      return isWebsocketHandlerType(module, PsiUtil.substituteTypeParameter(expressionType, CommonClassNames.JAVA_UTIL_MAP, 1, false))
             &&
             isStringType((PsiUtil.substituteTypeParameter(expressionType, CommonClassNames.JAVA_UTIL_MAP, 0, false)));
    }

    return false;
  }

  @Nullable
  public static PsiElement getMapInitializationScope(@Nullable UExpression expression) {
    if (expression == null) return null;

    if (expression instanceof UCallExpression) {
      return ((UCallExpression)expression).resolve();
    }

    if (expression instanceof UReferenceExpression) {
      PsiElement resolve = ((UReferenceExpression)expression).resolve();
      if (resolve instanceof PsiMethod) {
        PsiMethodPattern of = PsiJavaPatterns.psiMethod().withName("of").definedInClass(CommonClassNames.JAVA_UTIL_MAP);
        if (of.accepts(resolve)) {
          return expression.getSourcePsi();
        }
      }

      if (!(resolve instanceof PsiLocalVariable)) {
        return resolve;
      }

      UMethod uMethod = UastContextKt.getUastParentOfType(resolve, UMethod.class);
      if (uMethod != null) {
        return uMethod.getSourcePsi();
      }
    }

    UMethod uMethod = UastContextKt.getUastParentOfType(expression.getSourcePsi(), UMethod.class);
    // Returns null when the expression is not inside any method.
    return uMethod == null ? null : uMethod.getPsi();
  }

  @NotNull
  public static Set<UExpression> getSimpleHandlerMappingInitExpressions(@NotNull Module module, @NotNull LocalSearchScope scope) {
    final PsiMethod setUrlMapMethod = getSetUrlMapMethod(module);
    if (setUrlMapMethod == null) {
      return Collections.emptySet();
    }

    return MethodReferencesSearch.search(setUrlMapMethod, scope, true).findAll().stream()
      .map(reference -> {
        final PsiElement referenceElement = reference.getElement();
        // A Java call such as mapping.setUrlMap(map) gives its first argument. The call lookup
        // runs first; when it finds nothing, an assignment such as urlMap = map (Kotlin property
        // syntax) gives its right operand.
        final UCallExpression uCallExpression = UastContextKt.getUastParentOfType(referenceElement, UCallExpression.class);
        if (uCallExpression != null) {
          return uCallExpression.getArgumentForParameter(0);
        }

        final UBinaryExpression uBinaryExpression = UastContextKt.getUastParentOfType(referenceElement, UBinaryExpression.class);
        if (uBinaryExpression != null) {
          return uBinaryExpression.getRightOperand();
        }

        // References that are neither a call nor an assignment yield null, and the filter below
        // drops them.
        return null;
      })
      .filter(expression -> expression != null)
      .collect(Collectors.toSet());
  }

  @Nullable
  private static PsiMethod getSetUrlMapMethod(@NotNull Module module) {
    // Cached on the module and rebuilt when project roots change, so a library added or removed
    // from the classpath is picked up.
    return CachedValuesManager.getManager(module.getProject()).getCachedValue(module, () -> {
      return Result.createSingleDependency(
        SpringMvcFunctionalSearchers.findMethod("setUrlMap", SpringCommonUtils.findLibraryClass(module, "org.springframework.web.reactive.handler.SimpleUrlHandlerMapping")),
        ProjectRootManager.getInstance(module.getProject())
      );
    });
  }

  @Nullable
  private static PsiMethod getPutMethodOfMap(@NotNull Module module) {
    // Cached the same way as the setUrlMap lookup and rebuilt on root changes; findLibraryClass
    // may return null when Map is not resolvable.
    return CachedValuesManager.getManager(module.getProject()).getCachedValue(module, () -> {
      return Result.createSingleDependency(
        SpringMvcFunctionalSearchers.findMethod("put", SpringCommonUtils.findLibraryClass(module, CommonClassNames.JAVA_UTIL_MAP)),
        ProjectRootManager.getInstance(module.getProject())
      );
    });
  }

  @NotNull
  public static Set<UCallExpression> getPutMethodInvocations(@NotNull Module module, @NotNull LocalSearchScope scope) {
    PsiMethod putMethod = getPutMethodOfMap(module);
    if (putMethod == null) {
      return Collections.emptySet();
    }

    // The result is a set, so a call reached through more than one reference is returned once.
    return MethodReferencesSearch.search(putMethod, scope, true).findAll().stream()
      .map(reference -> UastContextKt.getUastParentOfType(reference.getElement(), UCallExpression.class))
      .filter(expression -> expression != null)
      .collect(Collectors.toSet());
  }

  @NotNull
  public static Set<UCallExpression> getMapOfMethodInvocations(@NotNull Module module, @NotNull LocalSearchScope scope) {
    // Tries each Map.of overload in turn and returns the calls of the first overload that has any
    // reference in the scope. Overloads after that one are not searched.
    for (PsiMethod ofMethod : getMapOfMethods(module)) {
      var references = MethodReferencesSearch.search(ofMethod, scope, true).findAll();
      if (references.size() > 0) {
        return references.stream()
          .map(reference -> UastContextKt.getUastParentOfType(reference.getElement(), UCallExpression.class))
          .filter(expression -> expression != null)
          .collect(Collectors.toSet());
      }
    }

    return Collections.emptySet();
  }

  @NotNull
  private static PsiMethod[] getMapOfMethods(@NotNull Module module) {
    // Caches the array of Map.of overloads per module until project roots change.
    return CachedValuesManager.getManager(module.getProject()).getCachedValue(module, () -> {
      return Result.createSingleDependency(
        getMapOfs(module),
        ProjectRootManager.getInstance(module.getProject())
      );
    });
  }

  private static PsiMethod[] getMapOfs(@NotNull Module module) {
    PsiClass mapClass = SpringCommonUtils.findLibraryClass(module, CommonClassNames.JAVA_UTIL_MAP);
    // Passing false to findMethodsByName keeps the search to methods declared in Map itself. An
    // empty array is returned when Map cannot be found.
    return mapClass != null ? mapClass.findMethodsByName("of", false)
                            : PsiMethod.EMPTY_ARRAY;
  }
}
