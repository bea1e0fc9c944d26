/*
 * Checks two Kotlin helpers that recognise Volley requests. The first tells whether an object
 * literal subclasses a Volley request class. The second tells whether a parameter is the request
 * URL, either in the library's own constructor or in a subclass constructor that passes it on to
 * super. The test objects implement both PSI and UAST interfaces, so one object serves whichever
 * tree a helper walks. Small factories build the classes, parameters and constructors, and each
 * answers only a few methods.
 */
package com.intellij.javahttp.android;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiMethod;
import com.intellij.psi.PsiParameter;
import com.intellij.psi.PsiParameterList;
import org.jetbrains.uast.UCallExpression;
import org.jetbrains.uast.UClass;
import org.jetbrains.uast.UElement;
import org.jetbrains.uast.UExpression;
import org.jetbrains.uast.UMethod;
import org.jetbrains.uast.UObjectLiteralExpression;
import org.jetbrains.uast.UReferenceExpression;
import org.jetbrains.uast.UastCallKind;
import org.junit.jupiter.api.Test;

import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

class VolleyRequestsTest {
  /**
   * Every element here shares one project and one file, so parent chains end at a file named
   * Api.java.
   */
  static final Project PROJECT = new Project() {};
  static final PsiFile FILE = new PsiFile() {
    @Override public VirtualFile getVirtualFile() {
      return new VirtualFile() {
        @Override public String getName() { return "Api.java"; }
        @Override public String getPath() { return "/Api.java"; }
      };
    }
    @Override public Project getProject() { return PROJECT; }
  };

  /**
   * PsiClass and UClass both declare these four members, so Java requires this interface to settle
   * each clash; the two array members delegate to the UClass defaults.
   */
  interface JavaClass extends PsiClass, UClass {
    @Override default org.jetbrains.uast.UField[] getFields() { return UClass.super.getFields(); }
    @Override String getName();
    @Override default org.jetbrains.uast.UMethod[] getMethods() { return UClass.super.getMethods(); }
    @Override String getQualifiedName();
  }
  interface Method extends PsiMethod, UMethod {}
  interface Parameter extends PsiParameter, UElement {}

  static JavaClass javaClass(String qualifiedName, PsiClass... supers) {
    return new JavaClass() {
      // The simple name is the text after the last dot, so app.ApiRequest gives ApiRequest, and a
      // name without a dot stays whole.
      @Override public String getName() { return qualifiedName.substring(qualifiedName.lastIndexOf('.') + 1); }
      @Override public String getQualifiedName() { return qualifiedName; }
      @Override public PsiClass[] getSupers() { return supers; }
      @Override public PsiElement getParent() { return FILE; }
    };
  }

  /**
   * The parent is read through a one-element array, so a parameter can exist before the
   * constructor that owns it; that constructor is stored into the array afterwards.
   */
  static Parameter parameter(String name, PsiElement[] parent) {
    return new Parameter() {
      @Override public String getName() { return name; }
      @Override public PsiElement getParent() { return parent[0]; }
      @Override public Project getProject() { return PROJECT; }
    };
  }

  /**
   * The body elements become the method's children, which is where the subclass's super call is
   * placed.
   */
  static Method constructor(PsiClass owner, PsiParameter[] parameters, PsiElement... body) {
    return new Method() {
      @Override public PsiClass getContainingClass() { return owner; }
      @Override public PsiElement getParent() { return owner; }
      @Override public boolean isConstructor() { return true; }
      @Override public PsiParameterList getParameterList() {
        return new PsiParameterList() {
          @Override public PsiParameter[] getParameters() { return parameters; }
        };
      }
      @Override public PsiElement[] getChildren() { return body; }
      @Override public Project getProject() { return PROJECT; }
    };
  }

  @Test
  void anonymousSubclassesOfVolleyRequestsAreRequestConstructors() {
    JavaClass stringRequest = javaClass("com.android.volley.toolbox.StringRequest");
    // The interface is implemented as a lambda, so its single abstract method returns the declared
    // class: an anonymous class whose super is StringRequest.
    UObjectLiteralExpression anonymous = () -> javaClass("Api$1", stringRequest);
    assertTrue(VolleyUrlPathReferenceContributorKt.isAnonymousRequestClassConstructor(anonymous));
    UObjectLiteralExpression other = () -> javaClass("Api$2", javaClass("app.Task"));
    assertFalse(VolleyUrlPathReferenceContributorKt.isAnonymousRequestClassConstructor(other));
    // A plain call expression is not an object literal, so it is rejected.
    assertFalse(VolleyUrlPathReferenceContributorKt.isAnonymousRequestClassConstructor(new UCallExpression() {}));
  }

  @Test
  void theUrlParameterOfARequestOrOfASubclassPassingItOnIsTheRequestUrl() {
    // the library's own constructor StringRequest(int method, String url)
    JavaClass stringRequest = javaClass("com.android.volley.toolbox.StringRequest");
    PsiElement[] libraryOwner = new PsiElement[1];
    Parameter method = parameter("method", libraryOwner), url = parameter("url", libraryOwner);
    Method libraryConstructor = constructor(stringRequest, new PsiParameter[]{method, url});
    // The library constructor exists only now, so it is stored in the array its parameters read as
    // their parent.
    libraryOwner[0] = libraryConstructor;
    // In the library's constructor, the parameter named url qualifies and the parameter named
    // method does not.
    assertTrue(VolleyUrlPathReferenceContributorKt.isRequestUrlParameter(url));
    assertFalse(VolleyUrlPathReferenceContributorKt.isRequestUrlParameter(method));

    // class ApiRequest extends StringRequest { ApiRequest(String address, String tag) { super(GET, address); } }
    JavaClass apiRequest = javaClass("app.ApiRequest", stringRequest);
    PsiElement[] owner = new PsiElement[1];
    Parameter address = parameter("address", owner), tag = parameter("tag", owner);
    UExpression get = new UExpression() {};
    // This reference resolves to address, so the second super argument traces back to that
    // parameter.
    UReferenceExpression addressReference = new UReferenceExpression() {
      @Override public PsiElement resolve() { return address; }
    };
    // A local interface makes the super call both a UAST call and a PSI element, so it can sit
    // among the constructor's children.
    interface SuperCall extends UCallExpression, PsiElement {}
    SuperCall superCall = new SuperCall() {
      @Override public UastCallKind getKind() { return UastCallKind.CONSTRUCTOR_CALL; }
      @Override public PsiMethod resolve() { return libraryConstructor; }
      @Override public List<UExpression> getValueArguments() { return List.of(get, addressReference); }
    };
    // Here address reaches the library's url position through the super call, so it counts, while
    // tag is passed nowhere.
    owner[0] = constructor(apiRequest, new PsiParameter[]{address, tag}, superCall);
    assertTrue(VolleyUrlPathReferenceContributorKt.isRequestUrlParameter(address));
    assertFalse(VolleyUrlPathReferenceContributorKt.isRequestUrlParameter(tag));
  }
}
