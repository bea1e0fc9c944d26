/*
 * Classifies WebSocket endpoint classes and their handler methods for the IDE's code model.
 * Library checks look for the server endpoint annotation class on a module's or project's
 * classpath, and lookups ask JamService for endpoint and path-parameter models of a class. The
 * message checks walk a handler's parameters, skip path parameters and the session, and test each
 * remaining type against built-in text, binary or pong payload types, falling back to the given
 * decoder classes. Each check takes a JavaeeType, so the same rules resolve either the javax or
 * the jakarta class names.
 */
package com.intellij.websocket.utils;

import com.intellij.codeInsight.AnnotationUtil;
import com.intellij.jam.JamService;
import com.intellij.jam.JavaLibraryUtils;
import com.intellij.javaee.utils.JavaeeClass;
import com.intellij.javaee.utils.JavaeeType;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.psi.JavaPsiFacade;
import com.intellij.psi.PsiArrayType;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiClassType;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiMethod;
import com.intellij.psi.PsiParameter;
import com.intellij.psi.PsiPrimitiveType;
import com.intellij.psi.PsiType;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.search.searches.AnnotatedElementsSearch;
import com.intellij.psi.util.InheritanceUtil;
import com.intellij.psi.util.PsiUtil;
import com.intellij.websocket.constants.WebSocketAnnoConstants;
import com.intellij.websocket.constants.WebSocketClassesConstants;
import com.intellij.websocket.jam.WebSocketClientEndpoint;
import com.intellij.websocket.jam.WebSocketEndpoint;
import com.intellij.websocket.jam.WebSocketPathParam;
import com.intellij.websocket.jam.WebSocketServerEndpoint;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class WebSocketCommonUtils {

  private WebSocketCommonUtils() {
  }

  /**
   * For a module, only the one annotation name chosen by fqn(module) is looked up; a null module
   * gives false.
   */
  public static boolean isWebSocketInstalled(@Nullable final Module module) {
    return module != null &&
           JavaLibraryUtils.hasLibraryClass(module, WebSocketAnnoConstants.SERVER_ENDPOINT.fqn(module));
  }

  /**
   * Unlike isWebSocketInstalled, this accepts either the javax or the jakarta server endpoint
   * annotation; a null project gives false.
   */
  public static boolean hasWebSocketLibrary(final @Nullable Project project) {
    return project != null &&
           (JavaLibraryUtils.hasLibraryClass(project, WebSocketAnnoConstants.SERVER_ENDPOINT.javax()) ||
            JavaLibraryUtils.hasLibraryClass(project, WebSocketAnnoConstants.SERVER_ENDPOINT.jakarta()));
  }

  /**
   * Returns null when JamService holds no WebSocket endpoint model for the class.
   */
  @Nullable
  public static WebSocketEndpoint getWebsocketEndpoint(@NotNull PsiClass psiClass) {
    return JamService.getJamService(psiClass.getProject()).getJamElement(WebSocketEndpoint.WEB_SOCKET_JAM_KEY, psiClass);
  }

  /**
   * Finds parameters annotated with the path parameter annotation anywhere in the class's file, so
   * parameters of other classes in that file are included too.
   */
  @NotNull
  public static List<WebSocketPathParam> getPathParams(@NotNull final PsiClass psiClass) {
    List<WebSocketPathParam> params = new ArrayList<>();
    final JamService service = JamService.getJamService(psiClass.getProject());
    final PsiFile file = psiClass.getContainingFile().getOriginalFile();
    // If the annotation class cannot be resolved in any scope, the search is skipped and an empty
    // list is returned.
    final PsiClass pathParamAnnotation = JavaPsiFacade.getInstance(psiClass.getProject()).findClass(WebSocketAnnoConstants.PATH_PARAM.fqn(psiClass), GlobalSearchScope.allScope(psiClass.getProject()));
    if (pathParamAnnotation != null) {
      for (final PsiParameter psiParameter : AnnotatedElementsSearch.searchPsiParameters(pathParamAnnotation, GlobalSearchScope.fileScope(file.getOriginalFile())).findAll()) {
        // Annotated parameters that JAM does not map to a WebSocketPathParam are left out.
        final WebSocketPathParam webSocketParam = service.getJamElement(psiParameter, WebSocketPathParam.META);
        if (webSocketParam != null) {
          params.add(webSocketParam);
        }
      }
    }
    return params;
  }

  @Nullable
  public static WebSocketServerEndpoint getServerEndpoint(@NotNull final PsiClass psiClass) {
    return JamService.getJamService(psiClass.getProject()).getJamElement(psiClass, WebSocketServerEndpoint.META);
  }

  @Nullable
  public static WebSocketClientEndpoint getClientEndpoint(@NotNull final PsiClass psiClass) {
    return JamService.getJamService(psiClass.getProject()).getJamElement(psiClass, WebSocketClientEndpoint.META);
  }

  /**
   * Returns true as soon as one non-optional parameter has a text payload type; a method whose
   * parameters are all path parameters or a Session, or that has none, gives false.
   */
  public static boolean isTextMessageProcessingMethod(@NotNull PsiMethod psiMethod, JavaeeType javaeeType, @NotNull Set<? extends PsiClass> decoders) {
    for (PsiParameter psiParameter : psiMethod.getParameterList().getParameters()) {
      if (!isOptionalParameter(psiParameter, javaeeType)) {
        if (isTextMessageParameterType(psiParameter.getType(), javaeeType, psiMethod.getProject(), decoders)) {
          return true;
        }
      }
    }
    return false;
  }

  // Path parameters and the session are not part of the message payload
  public static boolean isOptionalParameter(PsiParameter psiParameter, @NotNull JavaeeType javaeeType) {
    // The Session test uses inheritance, so any subtype of the session class also counts as
    // optional.
    return AnnotationUtil.isAnnotated(psiParameter, WebSocketAnnoConstants.PATH_PARAM.fqn(javaeeType), 0) ||
           InheritanceUtil.isInheritor(psiParameter.getType(), WebSocketClassesConstants.SESSION.fqn(javaeeType));
  }

  /**
   * Same walk as isTextMessageProcessingMethod, but each remaining parameter is tested against
   * binary payload types and binary decoders.
   */
  public static boolean isBinaryMessageProcessingMethod(@NotNull PsiMethod method, JavaeeType javaeeType, @NotNull Set<? extends PsiClass> decoders) {
    for (PsiParameter psiParameter : method.getParameterList().getParameters()) {
      if (!isOptionalParameter(psiParameter, javaeeType)) {
        if (isBinaryMessageParameterType(psiParameter.getType(), javaeeType, method.getProject(), decoders)) {
          return true;
        }
      }
    }
    return false;
  }

  /**
   * Takes no decoders, because only a subtype of the pong message class qualifies here.
   */
  public static boolean isPongMessageProcessingMethod(@NotNull PsiMethod method, JavaeeType javaeeType) {
    for (PsiParameter psiParameter : method.getParameterList().getParameters()) {
      if (!isOptionalParameter(psiParameter, javaeeType)) {
        if (isPongMessageParameterType(psiParameter.getType(), javaeeType)) {
          return true;
        }
      }
    }
    return false;
  }

  public static boolean isPongMessageParameterType(PsiType type, @NotNull JavaeeType javaeeType) {
    return InheritanceUtil.isInheritor(type, WebSocketClassesConstants.PONG_MESSAGE.fqn(javaeeType));
  }

  /**
   * Checks InputStream and ByteBuffer subtypes, then byte arrays, then binary decoders; for
   * example byte[] matches through its primitive component type, while Byte[] falls through to the
   * decoders because its component is the boxed class.
   */
  public static boolean isBinaryMessageParameterType(@NotNull PsiType type, @NotNull JavaeeType javaeeType, @NotNull Project project, @NotNull Set<? extends PsiClass> decoders) {
    if (InheritanceUtil.isInheritor(type, "java.io.InputStream")) {
      return true;
    }
    if (InheritanceUtil.isInheritor(type, "java.nio.ByteBuffer")) {
      return true;
    }
    if (type instanceof PsiArrayType) {
      final PsiType componentType = ((PsiArrayType)type).getComponentType();
      if (componentType.equals(PsiType.BYTE)) {
        return true;
      }
    }
    return hasBinaryDecoderForType(type, decoders, javaeeType, project);
  }

  /**
   * True both for primitives such as int and for wrappers such as Integer, because getUnboxedType
   * returns a primitive for a wrapper type.
   */
  public static boolean isPsiPrimitiveParameterType(@NotNull PsiType type) {
    return type instanceof PsiPrimitiveType ||
           PsiPrimitiveType.getUnboxedType(type) != null;
  }

  /**
   * Checks primitives and wrappers first, then String by its canonical text, then Reader subtypes,
   * then text decoders; for example Integer matches at once, while a custom type Foo matches only
   * if some decoder yields a type assignable to Foo.
   */
  public static boolean isTextMessageParameterType(@NotNull PsiType type, @NotNull JavaeeType javaeeType, @NotNull Project project, @NotNull Set<? extends PsiClass> decoders) {
    if (isPsiPrimitiveParameterType(type)) return true;
    if ("java.lang.String".equals(type.getCanonicalText())) {
      return true;
    }
    if (InheritanceUtil.isInheritor(type, "java.io.Reader")) {
      return true;
    }
    return hasTextDecoderForType(type, decoders, javaeeType, project);
  }

  public static boolean hasTextDecoderForType(@NotNull PsiType type, @NotNull Set<? extends PsiClass> decoders, @NotNull JavaeeType javaeeType, @NotNull Project project) {
    return hasDecoderForType(type, decoders, javaeeType, project, WebSocketAnnoConstants.TEXT_DECODERS);
  }

  private static boolean hasBinaryDecoderForType(@NotNull PsiType type, @NotNull Set<? extends PsiClass> decoders, @NotNull JavaeeType javaeeType, @NotNull Project project) {
    return hasDecoderForType(type, decoders, javaeeType, project, WebSocketAnnoConstants.BINARY_DECODERS);
  }

  /**
   * For each decoder, reads the first type argument it supplies to each given base class; for a
   * decoder implementing a text decoder of Foo that argument is Foo, so a parameter of type Foo or
   * Object matches. An empty decoder set always gives false.
   */
  private static boolean hasDecoderForType(@NotNull PsiType type, @NotNull Set<? extends PsiClass> decoders, @NotNull JavaeeType javaeeType, @NotNull Project project, JavaeeClass... decodersBaseClasses) {
    for (PsiClass decoderClass : decoders) {
      final PsiClassType classType = JavaPsiFacade.getInstance(project).getElementFactory().createType(decoderClass);
      for (JavaeeClass javaeeClass : decodersBaseClasses) {
        final PsiType decoderType = PsiUtil.substituteTypeParameter(classType, javaeeClass.fqn(javaeeType), 0, false);
        // A null result means the decoder does not extend this base class, so the next base class
        // is tried.
        if (decoderType != null && type.isAssignableFrom(decoderType)) {
          return true;
        }
      }
    }
    return false;
  }

  /**
   * Uses the same matching as hasDecoderForType but over the encoder base classes, so type must be
   * assignable from the type argument an encoder supplies.
   */
  public static boolean hasEncoderForType(@NotNull PsiType type, @NotNull Set<? extends PsiClass> encoders, @NotNull JavaeeType javaeeType, Project project) {
    for (PsiClass encoderClass : encoders) {
      final PsiClassType classType = JavaPsiFacade.getInstance(project).getElementFactory().createType(encoderClass);
      for (JavaeeClass javaeeClass : WebSocketAnnoConstants.ENCODERS) {
        final PsiType decoderType = PsiUtil.substituteTypeParameter(classType, javaeeClass.fqn(javaeeType), 0, false);
        if (decoderType != null && type.isAssignableFrom(decoderType)) {
          return true;
        }
      }
    }
    return false;
  }

}
