/*
 * Offers login and logout URLs of Spring Security as a reference on path strings in modules that
 * have Spring Security on the classpath. The reference resolves when the text exactly equals one
 * of those URLs, and completion lists all of them. The URL list is built once per module and
 * cached. It collects login-processing and logout URLs from XML http beans, then `loginPage` and
 * `logoutUrl` strings from `configure` methods of Java configuration beans. Any kind that has no
 * custom URL falls back to a default chosen by library version.
 */
package com.intellij.spring.security.references;

import com.intellij.codeInsight.lookup.LookupElementBuilder;
import com.intellij.codeInspection.dataFlow.StringExpressionHelper;
import com.intellij.jam.model.util.JamCommonUtil;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtilCore;
import com.intellij.openapi.paths.PathReference;
import com.intellij.openapi.paths.PathReferenceProviderBase;
import com.intellij.openapi.util.Pair;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiMethod;
import com.intellij.psi.PsiReference;
import com.intellij.psi.PsiReferenceBase;
import com.intellij.psi.search.LocalSearchScope;
import com.intellij.psi.util.CachedValueProvider;
import com.intellij.psi.util.CachedValuesManager;
import com.intellij.psi.util.PsiModificationTracker;
import com.intellij.spring.SpringApiIcons;
import com.intellij.spring.SpringManager;
import com.intellij.spring.SpringModificationTrackersManager;
import com.intellij.spring.contexts.model.SpringModel;
import com.intellij.spring.model.CommonSpringBean;
import com.intellij.spring.model.SpringBeanPointer;
import com.intellij.spring.model.SpringModelSearchParameters;
import com.intellij.spring.model.jam.JamPsiClassSpringBean;
import com.intellij.spring.model.utils.SpringCommonUtils;
import com.intellij.spring.model.utils.SpringModelSearchers;
import com.intellij.spring.security.model.SpringSecurityVersion;
import com.intellij.spring.security.model.xml.FormLogin;
import com.intellij.spring.security.model.xml.Http;
import com.intellij.spring.security.model.xml.Logout;
import com.intellij.spring.security.util.SpringSecurityUtil;
import com.intellij.util.SmartList;
import com.intellij.util.containers.ContainerUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class SpringSecurityWebPathProvider extends PathReferenceProviderBase {

  private static final String LOGIN_DEFAULT_3_X = "/j_spring_security_check";
  private static final String LOGOUT_DEFAULT_3_X = "/j_spring_security_logout";


  private static final String LOGIN_DEFAULT_4_X = "/login";
  private static final String LOGOUT_DEFAULT_4_X = "/logout";


  @Override
  public boolean createReferences(@NotNull final PsiElement psiElement, final int offset, final String text, @NotNull final List<? super PsiReference> references, final boolean soft) {
    // Plain XML files get no reference at all, and the method still returns true.
    if (JamCommonUtil.isPlainXmlFile(psiElement.getContainingFile())) return true;

    Module module = ModuleUtilCore.findModuleForPsiElement(psiElement);
    // Modules without Spring Security's `Authentication` class get no reference, so path strings
    // there are left to other providers.
    if (SpringCommonUtils.findLibraryClass(module, "org.springframework.security.core.Authentication") == null) return true;

    references.add(
      new PsiReferenceBase<PsiElement>(psiElement) {
        @Override
        @Nullable
        public PsiElement resolve() {
          // The whole text must match exactly, so "/login" matches but "/login?error" does not. On
          // a match the reference resolves to its own host element.
          List<String> springSecurityURLs = getSpringSecurityURLs(module);
          boolean isSpringSecurityUrl = springSecurityURLs.contains(text);
          return isSpringSecurityUrl ? getElement() : null;
        }

        @Override
        @NotNull
        public Object[] getVariants() {
          // Every known URL becomes a completion item tagged as Spring Security, with logins
          // listed before logouts.
          final List<String> springSecurityURLs = getSpringSecurityURLs(module);
          final List<LookupElementBuilder> variants = new ArrayList<>(springSecurityURLs.size());
          for (String s : springSecurityURLs) {
            variants.add(LookupElementBuilder.create(s)
                           .withIcon(SpringApiIcons.Spring)
                           .withTailText(" (Spring Security)", true));
          }
          return variants.toArray(new LookupElementBuilder[0]);
        }
      });

    return true;
  }

  @Override
  @Nullable
  public PathReference getPathReference(@NotNull String path, @NotNull PsiElement element) {
    // Path references are never built here; this provider contributes only through
    // `createReferences`.
    return null;
  }

  /**
   * The result is cached per module and holds logins first, then logouts. Duplicates are kept,
   * because both parts are lists.
   */
  private static List<String> getSpringSecurityURLs(final Module module) {
    return CachedValuesManager.getManager(module.getProject()).getCachedValue(
      module,
      () -> {
        List<String> customLogins = new SmartList<>();
        List<String> customLogouts = new SmartList<>();

        final SpringModel model = SpringManager.getInstance(module.getProject()).getCombinedModel(module);

        // XML beans are read before Java configuration, so with login-processing-url "/auth" in
        // XML and `loginPage("/signin")` in Java the logins are ["/auth", "/signin"].
        collectHttpCustomUrls(module, customLogins, customLogouts, model);
        collectSecurityConfigurerUrls(module, customLogins, customLogouts, model);

        // Each default applies only to its own kind. A module with a custom login but no custom
        // logout still gets the default logout. From 4.0.4 on the defaults are "/login" and
        // "/logout".
        if (customLogins.isEmpty()) {
          customLogins.add(SpringSecurityUtil.isAtLeastVersion(module, SpringSecurityVersion.V_4_0_4) ? LOGIN_DEFAULT_4_X : LOGIN_DEFAULT_3_X);
        }
        if (customLogouts.isEmpty()) {
          customLogouts.add(SpringSecurityUtil.isAtLeastVersion(module, SpringSecurityVersion.V_4_0_4) ? LOGOUT_DEFAULT_4_X : LOGOUT_DEFAULT_3_X);
        }

        // The cache is dropped on any PSI change or when outer Spring model dependencies change,
        // so edits to XML or Java config refresh the list.
        return CachedValueProvider.Result.create(ContainerUtil.concat(customLogins, customLogouts),
                                                 PsiModificationTracker.MODIFICATION_COUNT,
                                                 SpringModificationTrackersManager.getInstance(module.getProject()).getOuterModelsDependencies());
      });

  }

  /**
   * Nothing is collected unless `WebSecurityConfigurerAdapter` is on the module's classpath. Only
   * beans backed by a PSI class are inspected. Only `configure` methods declared on that class
   * itself are searched, not inherited ones.
   */
  private static void collectSecurityConfigurerUrls(@NotNull Module module,
                                                    @NotNull List<String> customLogins,
                                                    @NotNull List<String> customLogouts,
                                                    @NotNull SpringModel model) {
    PsiClass webSecurityConfigurer = SpringCommonUtils.findLibraryClass(
      module,
      "org.springframework.security.config.annotation.web.configuration.WebSecurityConfigurerAdapter");
    if (webSecurityConfigurer != null) {
      PsiClass logoutConfigurer = SpringCommonUtils.findLibraryClass(
        module,
        "org.springframework.security.config.annotation.web.configurers.LogoutConfigurer");
      PsiClass loginFormConfigurer = SpringCommonUtils.findLibraryClass(
        module,
        "org.springframework.security.config.annotation.web.configurers.FormLoginConfigurer");
      Collection<SpringBeanPointer<?>> beans =
        SpringModelSearchers.findBeans(
          model,
          SpringModelSearchParameters.byClass(webSecurityConfigurer));
      for (SpringBeanPointer<?> bean : beans) {
        CommonSpringBean springBean = bean.getSpringBean();
        if (springBean instanceof JamPsiClassSpringBean) {
          final PsiClass psiClass = ((JamPsiClassSpringBean)springBean).getPsiElement();
          final PsiMethod[] configures = psiClass.findMethodsByName("configure", false);

          for (PsiMethod psiMethod : configures) {
            // The search scope is limited to one `configure` method, so calls to `logoutUrl` or
            // `loginPage` elsewhere in the class are ignored.
            LocalSearchScope localSearchScope = new LocalSearchScope(psiMethod);
            customLogouts.addAll(getConfiguredUrls(logoutConfigurer, "logoutUrl", localSearchScope));
            // When `FormLoginConfigurer` or `LogoutConfigurer` is absent, `getConfiguredUrls`
            // returns an empty set and nothing is added.
            customLogins.addAll(getConfiguredUrls(loginFormConfigurer, "loginPage", localSearchScope));
          }
        }
      }
    }
  }

  /**
   * XML configuration is found by searching beans of type `FilterChainProxy` and keeping only
   * those that are http elements. Null or empty attribute values are skipped, so they never
   * displace the defaults.
   */
  private static void collectHttpCustomUrls(@NotNull Module module,
                                            @NotNull List<String> customLogins,
                                            @NotNull List<String> customLogouts,
                                            @NotNull SpringModel model) {
    PsiClass httpConfigurer = SpringCommonUtils.findLibraryClass(module, "org.springframework.security.web.FilterChainProxy");
    if (httpConfigurer != null) {
      Collection<SpringBeanPointer<?>> beans =
        SpringModelSearchers.findBeans(model, SpringModelSearchParameters.byClass(httpConfigurer));
      for (SpringBeanPointer<?> bean : beans) {
        CommonSpringBean springBean = bean.getSpringBean();
        if (springBean instanceof Http) {
          final Http http = (Http)springBean;
          for (FormLogin formLogin : http.getFormLogins()) {
            final String loginProcessingUrl = formLogin.getLoginProcessingUrl().getStringValue();
            if (StringUtil.isNotEmpty(loginProcessingUrl)) {
              customLogins.add(loginProcessingUrl);
            }
          }

          for (Logout logout : http.getLogouts()) {
            final String logoutUrl = logout.getLogoutUrl().getStringValue();
            if (StringUtil.isNotEmpty(logoutUrl)) {
              customLogouts.add(logoutUrl);
            }
          }
        }
      }
    }
  }

  /**
   * Looks up the named method on the given configurer class, ignoring superclasses. It collects
   * the string values found for the first argument of calls to it within the scope. Nothing is
   * searched when the class is null or the name matches several overloads. Null values are
   * dropped, and the set removes duplicates.
   */
  @NotNull
  private static Set<String> getConfiguredUrls(@Nullable PsiClass logoutConfigurer,
                                               String method,
                                               LocalSearchScope localSearchScope) {
    final Set<String> logouts = new HashSet<>();
    if (logoutConfigurer != null) {
      final PsiMethod[] logoutUrls = logoutConfigurer.findMethodsByName(method, false);
      if (logoutUrls.length == 1 && logoutUrls[0] != null) {
        final Set<Pair<PsiElement, String>> pairs = StringExpressionHelper.searchStringExpressions(logoutUrls[0], localSearchScope, 0);
        for (Pair<PsiElement, String> pair : pairs) {
          ContainerUtil.addIfNotNull(logouts, pair.getSecond());
        }
      }
    }
    return logouts;
  }
}
