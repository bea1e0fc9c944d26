/*
 * Registers semantic providers so that Spring MVC annotations on classes, methods and parameters
 * become JAM model elements. Most registrations pair a PSI pattern, matching an annotation by its
 * fully qualified name, with a JAM meta that builds the element. Request mappings are registered
 * twice, for classes and for methods: once for a direct RequestMapping and once through a lookup
 * of custom annotations that carry it. Path variables also get a UAST-level provider that reuses
 * the Java JAM element. Query parameter support adds its own registrations at the end.
 */
package com.intellij.spring.mvc.model.jam;

import com.intellij.microservices.url.parameters.PathVariableSemElementSupportKt;
import com.intellij.openapi.project.Project;
import com.intellij.patterns.PsiJavaPatterns;
import com.intellij.patterns.uast.UastPatterns;
import com.intellij.psi.PsiMethod;
import com.intellij.psi.PsiParameter;
import com.intellij.psi.UastSemRegistrar;
import com.intellij.semantic.SemContributor;
import com.intellij.semantic.SemRegistrar;
import com.intellij.semantic.SemService;
import com.intellij.spring.model.aliasFor.SpringAliasForUtils;
import com.intellij.spring.model.jam.SpringSemContributorUtil;
import com.intellij.spring.mvc.model.SpringMvcUrlResolverKt;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.uast.UParameter;

final class SpringMVCSemContributor extends SemContributor {

  @Override
  public void registerSemProviders(@NotNull SemRegistrar registrar, @NotNull Project project) {
    // The SemService goes only to the meta-component registrations; the direct registrations use
    // the registrar alone.
    SemService service = SemService.getSemService(project);

    SpringRequestMapping.ClassMapping.META.register(registrar, PsiJavaPatterns.psiClass().withAnnotation("org.springframework.web.bind.annotation.RequestMapping"));
    // The pattern skips annotation types and private classes, so an annotation declaration
    // meta-annotated with RequestMapping is not itself taken as a class mapping. Each match builds
    // a CustomRequestMapping.ClassMapping from the pair.
    SpringSemContributorUtil.registerMetaComponents(service, registrar, PsiJavaPatterns.psiClass().nonAnnotationType().withoutModifiers("private"),
                                                    CustomRequestMapping.ClassMapping.META_KEY, CustomRequestMapping.ClassMapping.JAM_KEY,
                                                    SpringSemContributorUtil.createFunction(CustomRequestMapping.ClassMapping.JAM_KEY,
                                                                   CustomRequestMapping.ClassMapping.class,
                                                                   SpringSemContributorUtil.getCustomMetaAnnotations("org.springframework.web.bind.annotation.RequestMapping"),
                                                                   pair -> new CustomRequestMapping.ClassMapping(pair.first, pair.second),
                                                                   CustomRequestMapping.ClassMapping.createMetaConsumer()));

    SpringRequestMapping.MethodMapping.META.register(registrar, PsiJavaPatterns.psiMethod().withAnnotation("org.springframework.web.bind.annotation.RequestMapping"));
    // Unlike the class case, any method matches here. The function also gets a producer built from
    // RequestMapping's meta key and the direct MethodMapping meta.
    SpringSemContributorUtil.registerMetaComponents(service, registrar, PsiJavaPatterns.psiMethod(),
                                                    CustomRequestMapping.MethodMapping.META_KEY, CustomRequestMapping.MethodMapping.JAM_KEY,
                                                    SpringSemContributorUtil.createFunction(CustomRequestMapping.MethodMapping.JAM_KEY,
                                                                   CustomRequestMapping.MethodMapping.class,
                                                                   SpringSemContributorUtil.getCustomMetaAnnotations("org.springframework.web.bind.annotation.RequestMapping"),
                                                                   pair -> new CustomRequestMapping.MethodMapping(pair.first, pair.second),
                                                                   CustomRequestMapping.MethodMapping.createMetaConsumer(),
                                                                   SpringAliasForUtils.<PsiMethod>getAnnotationMetaProducer(
                                                                     SpringRequestMapping.REQUEST_MAPPING_ANNO_META.getMetaKey(), SpringRequestMapping.MethodMapping.META)));

    // Methods and parameters use separate metas, so each kind of element gets its own JAM element
    // type.
    SpringMVCModelAttribute.METHOD_META.register(registrar, PsiJavaPatterns.psiMethod().withAnnotation("org.springframework.web.bind.annotation.ModelAttribute"));
    SpringMVCModelAttribute.PARAMETER_META.register(registrar, PsiJavaPatterns.psiParameter().withAnnotation("org.springframework.web.bind.annotation.ModelAttribute"));

    // path variable
    MVCPathVariable.META.register(registrar, PsiJavaPatterns.psiParameter().withAnnotation("org.springframework.web.bind.annotation.PathVariable"));
    // Only UParameters that carry PathVariable match this filter. The provider does not build a
    // new element; it returns the one made by the Java PSI registration just above, under the
    // shared path variable key.
    UastSemRegistrar.registerUastSemProvider(registrar, PathVariableSemElementSupportKt.PATH_VARIABLE_SEM_KEY,
                            UastPatterns.capture(UParameter.class).filter(parameter -> parameter.findAnnotation("org.springframework.web.bind.annotation.PathVariable") != null),
                            UastSemRegistrar.uastSemElementProvider(UParameter.class, (parameter, element) -> {
                              // A UParameter with no Java PSI yields null, so no element is
                              // produced for it.
                              PsiParameter psi = (PsiParameter)parameter.getJavaPsi();
                              if (psi == null) return null;
                              return MVCPathVariable.META.getJamElement(psi);
                            }));

    // Each parameter annotation below gets its own meta and PSI pattern, keyed by its fully
    // qualified name.
    SpringMVCRequestParam.META.register(registrar, PsiJavaPatterns.psiParameter().withAnnotation("org.springframework.web.bind.annotation.RequestParam"));

    SpringMVCRequestHeader.META.register(registrar, PsiJavaPatterns.psiParameter().withAnnotation("org.springframework.web.bind.annotation.RequestHeader"));
    SpringMVCCookieValue.META.register(registrar, PsiJavaPatterns.psiParameter().withAnnotation("org.springframework.web.bind.annotation.CookieValue"));

    SpringMVCRequestBody.META.register(registrar, PsiJavaPatterns.psiParameter().withAnnotation("org.springframework.web.bind.annotation.RequestBody"));

    // Query parameter support adds its providers to the same registrar after all the annotation
    // registrations.
    SpringMvcUrlResolverKt.getSpringQueryParameterSupport().registerQueryParameterSem(registrar);
  }

}
