/*
 * Helpers for Spring Web Services support in the IDE. They detect the library on the classpath,
 * find a MessageDispatcherServlet in the web.xml of web facets and locate its
 * "<servlet-name>-servlet.xml" context file. They also check whether a Spring beans file defines
 * WSDL or endpoint beans, and collect WS-Addressing actions and SOAP addresses from the WSDL files
 * visible to a module. WSDL files come from DOM file candidates and are cached per module under
 * WSDL_FILES_KEY; the collect methods walk those cached files with a recursive XML visitor. That
 * cache is the only shared state, and no call order is required.
 */
package com.intellij.spring.ws.util;

import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.codeInsight.lookup.LookupElementBuilder;
import com.intellij.jam.JavaLibraryUtils;
import com.intellij.javaee.model.CommonParamValue;
import com.intellij.javaee.web.WebDirectoryElement;
import com.intellij.javaee.web.facet.WebFacet;
import com.intellij.javaee.web.model.xml.Servlet;
import com.intellij.javaee.web.model.xml.WebApp;
import com.intellij.javaee.web.psi.jsp.WebDirectoryUtil;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtilCore;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.ProjectRootManager;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.VirtualFileManager;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.XmlRecursiveElementVisitor;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.util.CachedValue;
import com.intellij.psi.util.CachedValueProvider;
import com.intellij.psi.util.CachedValuesManager;
import com.intellij.psi.util.InheritanceUtil;
import com.intellij.psi.xml.XmlAttribute;
import com.intellij.psi.xml.XmlFile;
import com.intellij.psi.xml.XmlTag;
import com.intellij.spring.CommonSpringModel;
import com.intellij.spring.SpringLocalModelFactory;
import com.intellij.spring.contexts.model.LocalXmlModel;
import com.intellij.spring.dom.SpringDomUtils;
import com.intellij.spring.model.utils.SpringModelSearchers;
import com.intellij.spring.model.utils.SpringPropertyUtils;
import com.intellij.spring.model.xml.beans.Beans;
import com.intellij.util.xml.DomFileElement;
import com.intellij.util.xml.DomJavaUtil;
import com.intellij.util.xml.DomService;
import com.intellij.util.xml.GenericDomValue;
import com.intellij.ws.xml.wsdl.model.Definitions;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class SpringWebServicesUtil {
  /**
   * Key under which CachedValuesManager keeps, on each Module, the set of WSDL XmlFiles built by
   * findWsdlFiles.
   */
  private static final Key<CachedValue<Set<XmlFile>>> WSDL_FILES_KEY = Key.create("wsdl files");

  /**
   * Looks for the Endpoint annotation class anywhere in the project; the Module overload below
   * does the same check limited to one module.
   */
  public static boolean hasSpringWebServicesLibrary(@NotNull Project project) {
    return JavaLibraryUtils.hasLibraryClass(project, "org.springframework.ws.server.endpoint.annotation.Endpoint");
  }

  public static boolean hasSpringWebServicesLibrary(@NotNull Module module) {
    return JavaLibraryUtils.hasLibraryClass(module, "org.springframework.ws.server.endpoint.annotation.Endpoint");
  }

  public static boolean isMessageDispatcherServletDefined(Collection<? extends WebFacet> webFacets) {
    return getMessageDispatcherServlet(webFacets) != null;
  }

  @Nullable
  public static Servlet getMessageDispatcherServlet(@NotNull final Collection<? extends WebFacet> webFacets) {
    // The first match wins, taking facets in collection order and servlets in web.xml order; an
    // empty collection, a facet with no root, or no matching servlet all lead to null.
    for (WebFacet webFacet : webFacets) {
      WebApp webApp = webFacet.getRoot();
      if (webApp != null) {
        for (Servlet servlet : webApp.getServlets()) {
          if (isMessageDispatcherServlet(servlet)) {
            return servlet;
          }
        }
      }
    }
    return null;
  }

  public static boolean isMessageDispatcherServlet(@NotNull Servlet servlet) {
    // Comparing the raw class text first works even when the class cannot be resolved; the literal
    // is on the left, so a missing servlet-class value gives false here rather than an exception.
    if ("org.springframework.ws.transport.http.MessageDispatcherServlet".equals(servlet.getServletClass().getStringValue())) {
      return true;
    }

    // Otherwise the class is resolved, so subclasses of MessageDispatcherServlet are also
    // accepted.
    PsiClass psiClass = servlet.getServletClass().getValue();
    return psiClass != null && InheritanceUtil.isInheritor(psiClass, "org.springframework.ws.transport.http.MessageDispatcherServlet");
  }

  @Nullable
  public static String getMessageDispatcherServletName(final Collection<? extends WebFacet> webFacets) {
    final Servlet dispatcherServlet = getMessageDispatcherServlet(webFacets);
    // The servlet may exist and still have no servlet-name, so the result can be null in either
    // case.
    return dispatcherServlet == null? null : dispatcherServlet.getServletName().getStringValue();
  }

  @NotNull
  public static Set<XmlFile> getMessageDispatcherServletContexts(@NotNull Servlet servlet) {
    // An empty set is returned when the tag, the module or a non-blank servlet name is missing.
    Set<XmlFile> appFiles = new HashSet<>();
    final XmlTag tag = servlet.getXmlTag();
    if (tag != null) {
      Module module = ModuleUtilCore.findModuleForPsiElement(tag);
      if (module != null) {
        String servletName = servlet.getServletName().getStringValue();
        if (!StringUtil.isEmptyOrSpaces(servletName)) {
          // For example, a servlet named "spring-ws" gives "WEB-INF/spring-ws-servlet.xml".
          String relativePath = getApplicationContextRelativePath(servletName);

          // Each web facet of the module resolves the path against its own web directories; only
          // XML files recognized as Spring beans files are kept, and the set drops a file found
          // through more than one facet.
          for (WebFacet webFacet : WebFacet.getInstances(module)) {
            WebDirectoryElement element =
              WebDirectoryUtil.getWebDirectoryUtil(webFacet.getModule().getProject()).findWebDirectoryElementByPath(relativePath, webFacet);
            if (element != null) {
              PsiFile psiFile = element.getOriginalFile();
              if (psiFile instanceof XmlFile && SpringDomUtils.isSpringXml((XmlFile)psiFile)) {
                appFiles.add((XmlFile)psiFile);
              }
            }
          }
        }
      }
    }
    return appFiles;
  }

  @NotNull
  public static String getApplicationContextRelativePath(@NotNull final String servletName) {
    return "WEB-INF/" + getApplicationContextFileName(servletName);
  }

  @NotNull
  public static String getApplicationContextFileName(@NotNull final String servletName) {
    return servletName + "-servlet.xml";
  }

  public static boolean isSpringWebServiceBeansDefined(DomFileElement<Beans> fileElement) {
    Module module = fileElement.getModule();
    if ( module != null) {
      // The local model is built for this one beans file in its module; without a module the
      // method returns false.
      final LocalXmlModel springModel = SpringLocalModelFactory.getInstance().getOrCreateLocalXmlModel(fileElement.getFile(), module,
                                                                                                        Collections.emptySet());


      if(springModel != null) {
        // Short-circuits, so the endpoint search runs only when no WsdlDefinition bean is found.
        return isWsdlDefinitionDefined(fileElement, springModel) ||
               isEndpointsDefined(fileElement, springModel);
      }
    }
    return false;
  }

  private static boolean isWsdlDefinitionDefined(DomFileElement<Beans> fileElement, @NotNull final CommonSpringModel springModel) {
    // The class is resolved from the file's context; when the library is absent it is null and the
    // check is false.
    PsiClass psiClass = DomJavaUtil.findClass("org.springframework.ws.wsdl.WsdlDefinition", fileElement);
    return psiClass != null && SpringModelSearchers.doesBeanExist(springModel, psiClass);
  }

  private static boolean isEndpointsDefined(DomFileElement<Beans> fileElement, @NotNull final CommonSpringModel springModel) {
    PsiClass psiClass = DomJavaUtil.findClass("org.springframework.ws.server.endpoint.PayloadEndpoint", fileElement);
    return psiClass != null && SpringModelSearchers.doesBeanExist(springModel, psiClass);
  }

  /**
   * With a null target the item has no icon and empty type text; otherwise it shows the file's
   * icon and uses the file name as type text.
   */
  public static LookupElement createLookupElementFor(@NotNull final String key, @Nullable PsiFile target) {
    return LookupElementBuilder
      .create(key)
      .withIcon(target == null ? null : target.getIcon(0))
      .withTypeText(target == null ? "" : target.getName());
  }

  /**
   * Delegates to SpringPropertyUtils with the "mappings" property name and
   * AbstractMapBasedEndpointMapping as the bean class.
   */
  public static boolean isEndpointMappingProperty(final GenericDomValue value) {
      return SpringPropertyUtils.isSpecificProperty(value, "mappings",
                                                    "org.springframework.ws.server.endpoint.mapping.AbstractMapBasedEndpointMapping");
  }

  @NotNull
  public static Map<String, PsiElement> collectWebServiceAddressingInputActions(@NotNull Module module) {
    return collectWebServiceAddressingActions(module, "input");
  }

  @NotNull
  public static Map<String, PsiElement> collectWebServiceAddressingOutputActions(@NotNull Module module) {
    return collectWebServiceAddressingActions(module, "output");
  }

  @NotNull
  public static Map<String, PsiElement> collectWebServiceAddressingActions(@NotNull Module module, @NotNull final String tagLocalname) {
    // Reads the Action attribute, in the WS-Addressing WSDL namespace, from wsdl:input or
    // wsdl:output tags.
    return collectWebServiceAddressingElements(module, tagLocalname, "http://schemas.xmlsoap.org/wsdl/", "Action",
                                               "http://www.w3.org/2006/05/addressing/wsdl");
  }

  @NotNull
  public static Map<String, PsiElement> collectWebServiceAddresses(@NotNull Module module) {
    // Reads the unqualified location attribute of soap:address tags, so attrNamespace is null.
    return collectWebServiceAddressingElements(module, "address", "http://schemas.xmlsoap.org/wsdl/soap/", "location", null);
  }


  @NotNull
  public static Map<String, PsiElement> collectWebServiceAddressingElements(@NotNull Module module,
                                                                            @NotNull final String tagLocalName,
                                                                            @NotNull final String tagNamespace,
                                                                            @NotNull final String attrName,
                                                                            @Nullable final String attrNamespace) {
    // Keyed by attribute value and mapped to the attribute element. When two tags share a value,
    // the one visited later overwrites the earlier, and file order follows the HashSet of WSDL
    // files.
    final Map<String, PsiElement> actions = new HashMap<>();

    for (XmlFile xmlFile : getWsdlFiles(module)) {
      xmlFile.acceptChildren(new XmlRecursiveElementVisitor() {
        @Override
        public void visitXmlTag(final XmlTag tag) {
          // A matching tag is not descended into, because super.visitXmlTag runs only in the else
          // branch; matches nested inside a matching tag are therefore not collected.
          if (tag.getLocalName().equals(tagLocalName) &&
              tag.getNamespace().equals(tagNamespace)) {
            // A null namespace means a plain lookup by local attribute name.
            XmlAttribute attribute = attrNamespace == null? tag.getAttribute(attrName) : tag.getAttribute(attrName, attrNamespace);
            if (attribute != null) {
              final String inputAction = attribute.getValue();
              // Blank or whitespace-only values are skipped, so they never become keys.
              if (!StringUtil.isEmptyOrSpaces(inputAction)) {
                actions.put(inputAction, attribute);
              }
            }
          } else {
            super.visitXmlTag(tag);
          }
        }
      });
    }
    return actions;
  }

  @NotNull
  public static Set<XmlFile> getWsdlFiles(@NotNull final Module module) {
    final Project project = module.getProject();
    final CachedValuesManager manager = CachedValuesManager.getManager(project);
    // The set is computed lazily by findWsdlFiles on first use and then reused until one of its
    // dependencies reports a change; false asks the manager not to track the value itself.
    final Set<XmlFile> files = manager.getCachedValue(module, WSDL_FILES_KEY, () -> findWsdlFiles(module), false);
    // Guards against a null cached value so callers always get a set they can iterate.
    return files != null ? files : Collections.emptySet();
  }

  @NotNull
  private static CachedValueProvider.Result<Set<XmlFile>> findWsdlFiles(@NotNull Module module) {
    final List<Object> dependencies = new ArrayList<>();

    // These two dependencies tie the cache to project root changes and virtual file changes, so
    // added or removed WSDL files are picked up.
    dependencies.add(ProjectRootManager.getInstance(module.getProject()));
    dependencies.add(VirtualFileManager.getInstance());

    final Set<XmlFile> wsdlFiles = new HashSet<>();
    // Candidates are files in the module and its dependencies that DomService considers possible
    // WSDL Definitions roots; any candidate whose PSI is not an XmlFile is dropped.
    for (VirtualFile file : DomService.getInstance()
      .getDomFileCandidates(Definitions.class, GlobalSearchScope.moduleWithDependenciesScope(module))) {
      PsiFile psiFile = PsiManager.getInstance(module.getProject()).findFile(file);
      if (psiFile instanceof XmlFile) {
        wsdlFiles.add((XmlFile) psiFile);
      }
    }
    return new CachedValueProvider.Result<>(wsdlFiles, dependencies.toArray());
  }

  @Nullable
  public static CommonParamValue getContextConfigurationParam(@NotNull Servlet servlet) {
    // The WebApp is looked up from the servlet's ancestors, and false also allows the servlet
    // element itself to match. The search reads the application's context-params, not the
    // servlet's init-params, and returns the first one named contextConfigLocation, or null.
    final WebApp webApp = servlet.getParentOfType(WebApp.class, false);
    if (webApp != null) {
      for (CommonParamValue param : webApp.getContextParams()) {
        if ("contextConfigLocation".equals(param.getParamName().getValue())) {
          return param;
        }
      }
    }
    return null;
  }

}
