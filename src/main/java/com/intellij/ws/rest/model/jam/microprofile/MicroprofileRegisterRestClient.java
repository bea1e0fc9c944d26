/*
 * Describes, for the JAM framework, a class that carries the MicroProfile RegisterRestClient
 * annotation, and exposes that annotation's baseUri attribute. META ties the abstract element type
 * to its semantic key and to the annotation meta. The attribute meta turns baseUri text into URL
 * path references. getBaseUri reads the value back from the stored class through the same
 * annotation meta.
 */
package com.intellij.ws.rest.model.jam.microprofile;

import com.intellij.jam.JamElement;
import com.intellij.jam.JamService;
import com.intellij.jam.annotations.JamPsiValidity;
import com.intellij.jam.reflect.JamAnnotationArchetype;
import com.intellij.jam.reflect.JamAnnotationMeta;
import com.intellij.jam.reflect.JamClassMeta;
import com.intellij.jam.reflect.JamStringAttributeMeta;
import com.intellij.microservices.uast.url.UrlPathReferenceJamConverter;
import com.intellij.psi.PsiClass;
import com.intellij.semantic.SemKey;
import com.intellij.ws.rest.model.jam.RsUrlPathSpecification;

import org.jetbrains.annotations.Nullable;

public abstract class MicroprofileRegisterRestClient implements JamElement {

  public static final SemKey<MicroprofileRegisterRestClient> MICROPROFILE_REST_CLIENT_SEM_KEY =
    JamService.JAM_ELEMENT_KEY.subKey("MicroprofileRestClient");

  /**
   * The converter makes the baseUri text resolve as a URL path under the REST path specification.
   */
  private static final JamStringAttributeMeta.Single<String> BASE_URI_META =
    new JamStringAttributeMeta.Single<>("baseUri", new UrlPathReferenceJamConverter(RsUrlPathSpecification.INSTANCE, true));

  private static final JamAnnotationMeta ANNOTATION_META =
    new JamAnnotationMeta("org.eclipse.microprofile.rest.client.inject.RegisterRestClient",
                          new JamAnnotationArchetype().addAttribute(BASE_URI_META));

  /**
   * Elements built from this meta are found under the sub-key declared above, and a class
   * qualifies through the RegisterRestClient annotation meta.
   */
  public static final JamClassMeta<MicroprofileRegisterRestClient> META =
    new JamClassMeta<>(null, MicroprofileRegisterRestClient.class, MICROPROFILE_REST_CLIENT_SEM_KEY)
      .addAnnotation(ANNOTATION_META);

  private final PsiClass myPsiClass;

  protected MicroprofileRegisterRestClient(PsiClass psiMember) {
    myPsiClass = psiMember;
  }

  /**
   * Abstract so that the JAM framework supplies the check of whether the underlying PSI is still
   * valid.
   */
  @JamPsiValidity
  public abstract boolean isPsiValid();

  public PsiClass getPsiElement() {
    return myPsiClass;
  }

  @Nullable
  public String getBaseUri() {
    // Goes through ANNOTATION_META on each call rather than caching, so the result follows edits
    // to the annotation; the result may be null.
    return ANNOTATION_META.getAttribute(myPsiClass, BASE_URI_META).getStringValue();
  }
}
