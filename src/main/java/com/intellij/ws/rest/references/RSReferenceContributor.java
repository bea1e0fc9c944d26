/*
 * Registers the REST reference providers on annotation string values, each at priority 100.0.
 * @Path values are registered by usage with the path variable provider, @PathParam values get the
 * path parameter provider, and MIME annotation values get MIME type references. Each query
 * parameter annotation support then adds its own registrations.
 */
package com.intellij.ws.rest.references;

import com.intellij.microservices.mime.MimeTypeReference;
import com.intellij.microservices.utils.pathVariables.PathVariableReferenceProvider;
import com.intellij.patterns.ElementPattern;
import com.intellij.psi.PsiReferenceContributor;
import com.intellij.psi.PsiReferenceRegistrar;
import com.intellij.psi.UastReferenceRegistrar;
import com.intellij.ws.rest.constants.RSAnnotations;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.uast.UExpression;
import org.jetbrains.uast.UPolyadicExpression;

import static com.intellij.patterns.StandardPatterns.string;
import static com.intellij.patterns.uast.UastPatterns.uExpression;
import static com.intellij.psi.UastReferenceRegistrar.uastInjectionHostReferenceProvider;
import static com.intellij.ws.rest.providers.RSHttpUrlResolverKt.getAnnotationQueryParameterSupports;

public class RSReferenceContributor extends PsiReferenceContributor {
  @Override
  public void registerReferenceProviders(@NotNull PsiReferenceRegistrar registrar) {
    // By-usage registration lets string expressions used as the @Path value, not just literals
    // written inline, take part.
    UastReferenceRegistrar.registerReferenceProviderByUsage(registrar,
                                                            uExpression().annotationParam(
                                                              string().oneOf(RSAnnotations.PATH.all()),
                                                              "value"),
                                                            PathVariableReferenceProvider.TO_PATH_VARIABLE,
                                                            100.0);

    // The provider's searcher decides which names a @PathParam value can resolve to.
    UastReferenceRegistrar.registerUastReferenceProvider(registrar,
                                                         uExpression().annotationParam(
                                                           string().oneOf(RSAnnotations.PATH_PARAM.all()),
                                                           "value"),
                                                         new RSPathParamReferenceProvider(),
                                                         100.0);

    // The MIME reference is built on the injection host of the matched expression.
    UastReferenceRegistrar.registerUastReferenceProvider(
      registrar,
      getMimeTypeAnnotationValuePattern(),
      uastInjectionHostReferenceProvider(
        (expr, host) -> MimeTypeReference.forElement(host)
      ), 100.0
    );

    // Each query parameter support registers its own patterns on the same registrar.
    getAnnotationQueryParameterSupports().forEach(support -> support.registerReferences(registrar));
  }

  public static ElementPattern<? extends UExpression> getMimeTypeAnnotationValuePattern() {
    // Operands of a concatenation are excluded, so in a value like "text/" + "plain" the parts get
    // no MIME reference; both the ProduceMime/ConsumeMime and the Produces/Consumes names are
    // matched in both namespaces.
    return uExpression()
      .filter(expr -> !(expr.getUastParent() instanceof UPolyadicExpression))
      .annotationParam(
        string().oneOf(
          RSAnnotations.PRODUCE_MIME.javax(),
          RSAnnotations.PRODUCES.javax(),
          RSAnnotations.CONSUME_MIME.javax(),
          RSAnnotations.CONSUMES.javax(),

          RSAnnotations.PRODUCE_MIME.jakarta(),
          RSAnnotations.PRODUCES.jakarta(),
          RSAnnotations.CONSUME_MIME.jakarta(),
          RSAnnotations.CONSUMES.jakarta()),
        "value");
  }
}
