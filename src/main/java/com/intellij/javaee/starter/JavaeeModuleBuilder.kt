/*
 * Defines a project wizard builder that creates Java EE 8 or Jakarta EE 9 projects. It offers the
 * wizard's choices (Maven or Gradle; Java, Kotlin or Groovy; JUnit or TestNG) and a catalog of
 * specification and implementation libraries for each platform. It then turns the user's choices
 * into build files, folders, deployment descriptors and sample classes. getStarterPack gives both
 * starters the same library ids, so the private capability checks work for either platform.
 * getAssets, getGeneratorContextProperties and getFilePathsToOpen all read the same
 * starterContext, and the paths listed for opening repeat those generated in getAssets.
 */
package com.intellij.javaee.starter

import com.intellij.icons.AllIcons
import com.intellij.ide.fileTemplates.FileTemplateManager
import com.intellij.ide.starters.local.DependencyConfig
import com.intellij.ide.starters.local.GeneratorAsset
import com.intellij.ide.starters.local.GeneratorEmptyDirectory
import com.intellij.ide.starters.local.GeneratorTemplateFile
import com.intellij.ide.starters.local.Library
import com.intellij.ide.starters.local.LibraryCategory
import com.intellij.ide.starters.local.Starter
import com.intellij.ide.starters.local.StarterContextProvider
import com.intellij.ide.starters.local.StarterModuleBuilder
import com.intellij.ide.starters.local.StarterPack
import com.intellij.ide.starters.local.gradle.GradleResourcesProvider
import com.intellij.ide.starters.local.wizard.StarterInitialStep
import com.intellij.ide.starters.shared.LibraryLink
import com.intellij.ide.starters.shared.LibraryLinkType
import com.intellij.ide.starters.shared.StarterLanguage
import com.intellij.ide.starters.shared.StarterProjectType
import com.intellij.ide.starters.shared.StarterSettings
import com.intellij.ide.starters.shared.StarterTestRunner
import com.intellij.javaee.J2EEBundle
import com.intellij.openapi.module.Module
import com.intellij.openapi.project.ProjectManager
import com.intellij.openapi.projectRoots.Sdk
import com.intellij.ultimate.PluginVerifier
import com.intellij.util.containers.ContainerUtil
import icons.JavaUltimateIcons
import javax.swing.Icon

class JavaeeModuleBuilder : StarterModuleBuilder() {

  /**
   * Runs on every construction of the builder, before any wizard method is called, so the check
   * applies to each instance.
   */
  init {
    PluginVerifier.verifyUltimatePlugin()
  }

  override fun getBuilderId(): String {
    return "javaee"
  }

  override fun getName(): String {
    return "Java Enterprise"
  }

  override fun getPresentableName(): String {
    return "Java Enterprise"
  }

  override fun getDescription(): String {
    return J2EEBundle.message("javaee.starter.module.builder.description")
  }

  override fun getNodeIcon(): Icon {
    return JavaUltimateIcons.Javaee.JakartaEE
  }

  override fun getWeight(): Int {
    // Adds a fixed offset of 10 to the base weight instead of returning an absolute number, so the
    // result still tracks any change to the base value.
    return super.getWeight() + 10
  }

  /**
   * The wizard's first options step is the local JavaeeWizardInitialStep; its template type is
   * read back later through JavaeeWizardInitialStep.getTemplateType(starterContext) in getAssets,
   * getGeneratorContextProperties and getFilePathsToOpen.
   */
  override fun createOptionsStep(contextProvider: StarterContextProvider): StarterInitialStep {
    return JavaeeWizardInitialStep(contextProvider)
  }

  /**
   * Only these two project types get build files in getAssets and a file to open in
   * getFilePathsToOpen; any other type would get neither.
   */
  override fun getProjectTypes(): List<StarterProjectType> {
    return listOf(StarterSettings.MAVEN_PROJECT, StarterSettings.GRADLE_PROJECT)
  }

  override fun getLanguages(): List<StarterLanguage> {
    return listOf(
      StarterSettings.JAVA_STARTER_LANGUAGE,
      StarterSettings.KOTLIN_STARTER_LANGUAGE,
      StarterSettings.GROOVY_STARTER_LANGUAGE)
  }

  override fun getTestFrameworks(): List<StarterTestRunner> {
    return listOf(StarterSettings.JUNIT_TEST_RUNNER, StarterSettings.TESTNG_TEST_RUNNER)
  }

  /**
   * Builds a new catalog on each call: two starters whose entries reuse the same ids (for example
   * "jpa" or "servlet"). Only the group and artifact strings differ between them, so every
   * id-based check in this class works unchanged for both platforms.
   */
  override fun getStarterPack(): StarterPack {
    // Ids covered by the "Full Platform" entry: 17 ids, which are the 12 web profile ids plus
    // web-api, batch, concurrency, connector and jms. Every id here is also defined as a Library
    // in both starter lists; mvc and jax-ws are in neither set.
    val fullPlatformLibs = setOf("web-api", "batch", "bean-validation", "cdi", "concurrency", "connector", "ejb", "json-b", "json-p", "jms", "jpa", "jax-rs", "security", "jsf", "servlet", "transaction", "websocket")
    val webProfileLibs = setOf("bean-validation", "cdi", "ejb", "json-b", "json-p", "jpa", "jax-rs", "security", "jsf", "servlet", "transaction", "websocket")
    // The category id "specs" is also the value that getCollapsedDependencyCategories returns, so
    // renaming it here would stop that category from collapsing.
    val specsCategory = LibraryCategory("specs", AllIcons.Nodes.ModuleGroup, J2EEBundle.message("javaee.starter.category.specifications.title"), J2EEBundle.message("javaee.starter.category.specifications.description"))
    val libsCategory = LibraryCategory("libs", AllIcons.Nodes.PpLibFolder, J2EEBundle.message("javaee.starter.category.implementations.title"), J2EEBundle.message("javaee.starter.category.implementations.description"))

    // Fixed at two slots, one per starter; requireNoNulls below throws IllegalArgumentException if
    // a slot is left unfilled, so adding a starter means enlarging this array too.
    val starters = arrayOfNulls<Starter>(2)

    // Each starter is paired with its own pom resource, which is passed as the third Starter
    // argument alongside its library list.
    val javaee8Url = getDependencyConfig("/starter/javaee8.pom")
    val javaee8Libs = ArrayList<Library>()
    // Besides its own group and artifact, the full platform entry carries two reference links and
    // the 17-id set as includedLibIds; hasWebProfile treats its id "javaee-api" as covering web,
    // JPA, CDI and REST samples.
    javaee8Libs.add(Library("javaee-api", JavaUltimateIcons.Javaee.JavaeeAppModule,
                            "Full Platform", J2EEBundle.message("javaee.starter.library.javaee-api8.description"),
                            "javax", "javaee-api",
                            listOf(LibraryLink(LibraryLinkType.WEBSITE, "https://www.oracle.com/java/technologies/java-ee-glance.html"),
                                   LibraryLink(LibraryLinkType.SPECIFICATION, "https://jcp.org/en/jsr/detail?id=366")), specsCategory,
                            includedLibIds = fullPlatformLibs))
    // Web profile entry with the 12-id set; its id "web-api" is the other id that hasWebProfile
    // looks for.
    javaee8Libs.add(Library("web-api", JavaUltimateIcons.Web.WebModule, "Web Profile", J2EEBundle.message("javaee.starter.library.web-api.description"),
                            "javax", "javaee-web-api", categoryId = specsCategory,
                            includedLibIds = webProfileLibs))
    javaee8Libs.add(Library("batch", JavaUltimateIcons.Javaee.EjbModule, "Batch", J2EEBundle.message("javaee.starter.library.batch.description"),
                            "javax.batch", "javax.batch-api", categoryId = specsCategory))
    javaee8Libs.add(Library("bean-validation", JavaUltimateIcons.Javaee.EjbModule, "Bean Validation", J2EEBundle.message("javaee.starter.library.bean-validation.description"),
                            "javax.validation", "validation-api", categoryId = specsCategory))
    javaee8Libs.add(Library("cdi", JavaUltimateIcons.Javaee.EjbModule, "Contexts and Dependency Injection (CDI)", J2EEBundle.message("javaee.starter.library.cdi.description"),
                            "javax.enterprise", "cdi-api", categoryId = specsCategory))
    javaee8Libs.add(Library("concurrency", JavaUltimateIcons.Javaee.EjbModule, "Concurrency Utils", J2EEBundle.message("javaee.starter.library.concurrency.description"),
                            "javax.enterprise.concurrent", "javax.enterprise.concurrent-api", categoryId = specsCategory))
    javaee8Libs.add(Library("connector", JavaUltimateIcons.Javaee.EjbModule, "Connector Architecture (JCA)", J2EEBundle.message("javaee.starter.library.connector.description"),
                            "javax.resource", "javax.resource-api", categoryId = specsCategory))
    javaee8Libs.add(Library("ejb", JavaUltimateIcons.Javaee.EjbModule, "Enterprise Java Beans (EJB)", J2EEBundle.message("javaee.starter.library.ejb.description"),
                            "javax.ejb", "javax.ejb-api", categoryId = specsCategory))
    javaee8Libs.add(Library("json-b", JavaUltimateIcons.Javaee.EjbModule, "JSON Binding (JSON-B)", J2EEBundle.message("javaee.starter.library.json-b.description"),
                            "javax.json.bind", "javax.json.bind-api", categoryId = specsCategory))
    javaee8Libs.add(Library("json-p", JavaUltimateIcons.Javaee.EjbModule, "JSON Processing (JSON-P)", J2EEBundle.message("javaee.starter.library.json-p.description"),
                            "javax.json", "javax.json-api", categoryId = specsCategory))
    javaee8Libs.add(Library("jms", JavaUltimateIcons.Javaee.EjbModule, "Message Service (JMS)", J2EEBundle.message("javaee.starter.library.jms.description"),
                            "javax.jms", "javax.jms-api", categoryId = specsCategory))
    javaee8Libs.add(Library("mvc", JavaUltimateIcons.Javaee.EjbModule, "Model View Controller (MVC)", J2EEBundle.message("javaee.starter.library.mvc.description"),
                            "javax.mvc", "javax.mvc-api", categoryId = specsCategory))
    javaee8Libs.add(Library("jpa", JavaUltimateIcons.Javaee.EjbModule, "Persistence (JPA)", J2EEBundle.message("javaee.starter.library.jpa.description"),
                            "javax.persistence", "javax.persistence-api", categoryId = specsCategory))
    javaee8Libs.add(Library("jax-rs", JavaUltimateIcons.Javaee.EjbModule, "RESTful Web Services (JAX-RS)", J2EEBundle.message("javaee.starter.library.jaxrs.description"),
                            "javax.ws.rs", "javax.ws.rs-api", categoryId = specsCategory))
    javaee8Libs.add(Library("security", JavaUltimateIcons.Javaee.EjbModule, "Security", J2EEBundle.message("javaee.starter.library.security.description"),
                            "javax.security.enterprise", "javax.security.enterprise-api", categoryId = specsCategory))
    javaee8Libs.add(Library("jsf", JavaUltimateIcons.Javaee.EjbModule, "Server Faces (JSF)", J2EEBundle.message("javaee.starter.library.jsf.description"),
                            "javax.faces", "javax.faces-api", categoryId = specsCategory))
    javaee8Libs.add(Library("servlet", JavaUltimateIcons.Javaee.EjbModule, "Servlet", J2EEBundle.message("javaee.starter.library.servlet.description"),
                            "javax.servlet", "javax.servlet-api", categoryId = specsCategory))
    javaee8Libs.add(Library("transaction", JavaUltimateIcons.Javaee.EjbModule, "Transaction (JTA)", J2EEBundle.message("javaee.starter.library.jta.description"),
                            "javax.transaction", "javax.transaction-api", categoryId = specsCategory))
    javaee8Libs.add(Library("websocket", JavaUltimateIcons.Javaee.EjbModule, "WebSocket", J2EEBundle.message("javaee.starter.library.websocket.description"),
                            "javax.websocket", "javax.websocket-api", categoryId = specsCategory))
    javaee8Libs.add(Library("jax-ws", JavaUltimateIcons.Javaee.EjbModule, "XML Web Services (JAX-WS)", J2EEBundle.message("javaee.starter.library.jaxws.description"),
                            "javax.xml.ws", "jaxws-api", categoryId = specsCategory))
    // From here on, entries use libsCategory instead of specsCategory. Several ids (cxf-rs,
    // cxf-ws, activemq, resteasy, rabbitmq, thymeleaf) exist only in this Java EE 8 list, yet
    // isRsCapable and isWebCapable still check for some of them.
    javaee8Libs.add(Library("cxf-rs", AllIcons.Nodes.PpLib, "Apache CXF REST Server (JAX-RS)", J2EEBundle.message("javaee.starter.library.cxf.description"),
                            "org.apache.cxf", "cxf-rt-frontend-jaxrs", categoryId = libsCategory))
    javaee8Libs.add(Library("cxf-ws", AllIcons.Nodes.PpLib, "Apache CXF XML Web Service (JAX-WS)", J2EEBundle.message("javaee.starter.library.cxf.description"),
                            "org.apache.cxf", "cxf-rt-frontend-jaxws", categoryId = libsCategory))
    javaee8Libs.add(Library("activemq", AllIcons.Nodes.PpLib, "Apache ActiveMQ Client", J2EEBundle.message("javaee.starter.library.activemq.description"),
                            "org.apache.activemq", "activemq-client", categoryId = libsCategory))
    javaee8Libs.add(Library("jersey-server", AllIcons.Nodes.PpLib, "Eclipse Jersey Server", J2EEBundle.message("javaee.starter.library.jersey.description"),
                            "org.glassfish.jersey.containers", "jersey-container-servlet", categoryId = libsCategory))
    javaee8Libs.add(Library("jersey-client", AllIcons.Nodes.PpLib, "Eclipse Jersey Client", J2EEBundle.message("javaee.starter.library.jersey.description"),
                            "org.glassfish.jersey.core", "jersey-client", categoryId = libsCategory))
    javaee8Libs.add(Library("eclipselink", AllIcons.Nodes.PpLib, "EclipseLink", J2EEBundle.message("javaee.starter.library.eclipselink.description"),
                            "org.eclipse.persistence", "eclipselink", categoryId = libsCategory))
    javaee8Libs.add(Library("hibernate", AllIcons.Nodes.PpLib, "Hibernate", J2EEBundle.message("javaee.starter.library.hibernate.description"),
                            "org.hibernate", "hibernate-core", categoryId = libsCategory))
    javaee8Libs.add(Library("hibernate-validator", AllIcons.Nodes.PpLib, "Hibernate Validator", J2EEBundle.message("javaee.starter.library.hibernate-validator.description"),
                            "org.hibernate.validator", "hibernate-validator", categoryId = libsCategory))
    javaee8Libs.add(Library("mojarra", AllIcons.Nodes.PpLib, "Mojarra Server Faces", J2EEBundle.message("javaee.starter.library.mojarra.description"),
                            "org.glassfish", "jakarta.faces", categoryId = libsCategory))
    javaee8Libs.add(Library("resteasy", AllIcons.Nodes.PpLib, "RESTEasy", J2EEBundle.message("javaee.starter.library.resteasy.description"),
                            "org.jboss.resteasy", "resteasy-servlet-initializer", categoryId = libsCategory))
    javaee8Libs.add(Library("rabbitmq", AllIcons.Nodes.PpLib, "RabbitMQ Client", J2EEBundle.message("javaee.starter.library.rabbitmq.description"),
                            "com.rabbitmq", "amqp-client", categoryId = libsCategory))
    javaee8Libs.add(Library("thymeleaf", AllIcons.Nodes.PpLib, "Thymeleaf", J2EEBundle.message("javaee.starter.library.thymeleaf.description"),
                            "org.thymeleaf", "thymeleaf", categoryId = libsCategory))
    javaee8Libs.add(Library("tyrus-server", AllIcons.Nodes.PpLib, "Tyrus Server", J2EEBundle.message("javaee.starter.library.tyrus-server.description"),
                            "org.glassfish.tyrus", "tyrus-container-grizzly-server", categoryId = libsCategory))
    javaee8Libs.add(Library("tyrus-client", AllIcons.Nodes.PpLib, "Tyrus Client", J2EEBundle.message("javaee.starter.library.tyrus-client.description"),
                            "org.glassfish.tyrus.bundles", "tyrus-standalone-client", categoryId = libsCategory))
    javaee8Libs.add(Library("weld", AllIcons.Nodes.PpLib, "Weld SE", J2EEBundle.message("javaee.starter.library.weld.description"),
                            "org.jboss.weld.se", "weld-se-core", categoryId = libsCategory))

    // The id "javaee8" is also the prefix of the build templates looked up in getAssets
    // ("javaee8-pom.xml", "javaee8-build.gradle"), so it must match the template names.
    starters[0] = Starter("javaee8", "Java EE 8", javaee8Url, javaee8Libs)

    // Same shape as the Java EE 8 list: the same ids and categories, but jakarta-namespace
    // coordinates and a separate pom resource.
    val jakartaUrl = getDependencyConfig("/starter/jakartaee9.pom")
    val jakartaLibs = ArrayList<Library>()
    jakartaLibs.add(Library("javaee-api", JavaUltimateIcons.Javaee.JavaeeAppModule, "Full Platform",
                            J2EEBundle.message("javaee.starter.library.jakarta-api9.description"),
                            "jakarta.platform", "jakarta.jakartaee-api",
                            listOf(LibraryLink(LibraryLinkType.WEBSITE, "https://jakarta.ee/"),
                                   LibraryLink(LibraryLinkType.SPECIFICATION, "https://jakarta.ee/specifications/")),
                            specsCategory, includedLibIds = fullPlatformLibs))
    jakartaLibs.add(Library("web-api", JavaUltimateIcons.Web.WebModule, "Web Profile", J2EEBundle.message("javaee.starter.library.web-api.description"),
                            "jakarta.platform", "jakarta.jakartaee-web-api", categoryId = specsCategory,
                            includedLibIds = webProfileLibs))
    jakartaLibs.add(Library("batch", JavaUltimateIcons.Javaee.EjbModule, "Batch", J2EEBundle.message("javaee.starter.library.batch.description"),
                            "jakarta.batch", "jakarta.batch-api", categoryId = specsCategory))
    jakartaLibs.add(Library("bean-validation", JavaUltimateIcons.Javaee.EjbModule, "Bean Validation", J2EEBundle.message("javaee.starter.library.bean-validation.description"),
                            "jakarta.validation", "jakarta.validation-api", categoryId = specsCategory))
    jakartaLibs.add(Library("cdi", JavaUltimateIcons.Javaee.EjbModule, "Contexts and Dependency Injection (CDI)", J2EEBundle.message("javaee.starter.library.cdi.description"),
                            "jakarta.enterprise", "jakarta.enterprise.cdi-api", categoryId = specsCategory))
    jakartaLibs.add(Library("concurrency", JavaUltimateIcons.Javaee.EjbModule, "Concurrency Utils", J2EEBundle.message("javaee.starter.library.concurrency.description"),
                            "jakarta.enterprise.concurrent", "jakarta.enterprise.concurrent-api", categoryId = specsCategory))
    jakartaLibs.add(Library("connector", JavaUltimateIcons.Javaee.EjbModule, "Connector Architecture (JCA)", J2EEBundle.message("javaee.starter.library.connector.description"),
                            "jakarta.resource", "jakarta.resource-api", categoryId = specsCategory))
    jakartaLibs.add(Library("ejb", JavaUltimateIcons.Javaee.EjbModule, "Enterprise Java Beans (EJB)", J2EEBundle.message("javaee.starter.library.ejb.description"),
                            "jakarta.ejb", "jakarta.ejb-api", categoryId = specsCategory))
    jakartaLibs.add(Library("json-b", JavaUltimateIcons.Javaee.EjbModule, "JSON Binding (JSON-B)", J2EEBundle.message("javaee.starter.library.json-b.description"),
                            "jakarta.json.bind", "jakarta.json.bind-api", categoryId = specsCategory))
    jakartaLibs.add(Library("json-p", JavaUltimateIcons.Javaee.EjbModule, "JSON Processing (JSON-P)", J2EEBundle.message("javaee.starter.library.json-p.description"),
                            "jakarta.json", "jakarta.json-api", categoryId = specsCategory))
    jakartaLibs.add(Library("jms", JavaUltimateIcons.Javaee.EjbModule, "Message Service (JMS)", J2EEBundle.message("javaee.starter.library.jms.description"),
                            "jakarta.jms", "jakarta.jms-api", categoryId = specsCategory))
    jakartaLibs.add(Library("mvc", JavaUltimateIcons.Javaee.EjbModule, "Model View Controller (MVC)", J2EEBundle.message("javaee.starter.library.mvc.description"),
                            "jakarta.mvc", "jakarta.mvc-api", categoryId = specsCategory))
    jakartaLibs.add(Library("jpa", JavaUltimateIcons.Javaee.EjbModule, "Persistence (JPA)", J2EEBundle.message("javaee.starter.library.jpa.description"),
                            "jakarta.persistence", "jakarta.persistence-api", categoryId = specsCategory))
    jakartaLibs.add(Library("jax-rs", JavaUltimateIcons.Javaee.EjbModule, "RESTful Web Services (JAX-RS)", J2EEBundle.message("javaee.starter.library.jaxrs.description"),
                            "jakarta.ws.rs", "jakarta.ws.rs-api", categoryId = specsCategory))
    jakartaLibs.add(Library("security", JavaUltimateIcons.Javaee.EjbModule, "Security", J2EEBundle.message("javaee.starter.library.security.description"),
                            "jakarta.security.enterprise", "jakarta.security.enterprise-api", categoryId = specsCategory))
    jakartaLibs.add(Library("jsf", JavaUltimateIcons.Javaee.EjbModule, "Server Faces (JSF)", J2EEBundle.message("javaee.starter.library.jsf.description"),
                            "jakarta.faces", "jakarta.faces-api", categoryId = specsCategory))
    jakartaLibs.add(Library("servlet", JavaUltimateIcons.Javaee.EjbModule, "Servlet", J2EEBundle.message("javaee.starter.library.servlet.description"),
                            "jakarta.servlet", "jakarta.servlet-api", categoryId = specsCategory))
    jakartaLibs.add(Library("transaction", JavaUltimateIcons.Javaee.EjbModule, "Transaction (JTA)", J2EEBundle.message("javaee.starter.library.jta.description"),
                            "jakarta.transaction", "jakarta.transaction-api", categoryId = specsCategory))
    jakartaLibs.add(Library("websocket", JavaUltimateIcons.Javaee.EjbModule, "WebSocket", J2EEBundle.message("javaee.starter.library.websocket.description"),
                            "jakarta.websocket", "jakarta.websocket-api", categoryId = specsCategory))
    jakartaLibs.add(Library("jax-ws", JavaUltimateIcons.Javaee.EjbModule, "XML Web Services (JAX-WS)", J2EEBundle.message("javaee.starter.library.jaxws.description"),
                            "jakarta.xml.ws", "jakarta.xml.ws-api", categoryId = specsCategory))
    jakartaLibs.add(Library("jersey-server", AllIcons.Nodes.PpLib, "Eclipse Jersey Server", J2EEBundle.message("javaee.starter.library.jersey.description"),
                            "org.glassfish.jersey.containers", "jersey-container-servlet", categoryId = libsCategory))
    jakartaLibs.add(Library("jersey-client", AllIcons.Nodes.PpLib, "Eclipse Jersey Client", J2EEBundle.message("javaee.starter.library.jersey.description"),
                            "org.glassfish.jersey.core", "jersey-client", categoryId = libsCategory))
    // Keeps the id "eclipselink" so isJpaCapable still matches it, although the artifact differs
    // from the Java EE 8 entry.
    jakartaLibs.add(Library("eclipselink", AllIcons.Nodes.PpLib, "EclipseLink", J2EEBundle.message("javaee.starter.library.eclipselink.description"),
                            "org.eclipse.persistence", "org.eclipse.persistence.jpa", categoryId = libsCategory))
    jakartaLibs.add(Library("hibernate", AllIcons.Nodes.PpLib, "Hibernate", J2EEBundle.message("javaee.starter.library.hibernate.description"),
                            "org.hibernate", "hibernate-core-jakarta", categoryId = libsCategory))
    jakartaLibs.add(Library("hibernate-validator", AllIcons.Nodes.PpLib, "Hibernate Validator", J2EEBundle.message("javaee.starter.library.hibernate-validator.description"),
                            "org.hibernate.validator", "hibernate-validator", categoryId = libsCategory))
    jakartaLibs.add(Library("mojarra", AllIcons.Nodes.PpLib, "Mojarra Server Faces", J2EEBundle.message("javaee.starter.library.mojarra.description"),
                            "org.glassfish", "jakarta.faces", categoryId = libsCategory))
    jakartaLibs.add(Library("tyrus-server", AllIcons.Nodes.PpLib, "Tyrus Server", J2EEBundle.message("javaee.starter.library.tyrus-server.description"),
                            "org.glassfish.tyrus", "tyrus-container-grizzly-server", categoryId = libsCategory))
    jakartaLibs.add(Library("tyrus-client", AllIcons.Nodes.PpLib, "Tyrus Client", J2EEBundle.message("javaee.starter.library.tyrus-client.description"),
                            "org.glassfish.tyrus.bundles", "tyrus-standalone-client", categoryId = libsCategory))
    jakartaLibs.add(Library("weld", AllIcons.Nodes.PpLib, "Weld SE", J2EEBundle.message("javaee.starter.library.weld.description"),
                            "org.jboss.weld.se", "weld-se-core", categoryId = libsCategory))

    // The id "jakartaee9" is compared literally in getAssets to choose the newer descriptor
    // versions, and it also prefixes that starter's build template names.
    starters[1] = Starter("jakartaee9", "Jakarta EE 9", jakartaUrl, jakartaLibs)

    // Passes "javaee8" as the first argument; the spread copies the two filled slots into a list,
    // and requireNoNulls throws if either slot is still null.
    return StarterPack("javaee8", listOf(*starters.requireNoNulls()))
  }

  /**
   * Collapses the specifications group only in the lightweight integration case; otherwise no
   * category starts collapsed.
   */
  override fun getCollapsedDependencyCategories(): List<String> {
    if (JavaeeModuleBuilderIntegration.isLightweightIntegration(starterContext)) {
      return listOf("specs")
    }
    return emptyList()
  }

  /**
   * Builds the generated file list in order: build files for the chosen tool, four standard source
   * folders, optional web samples, version-matched descriptors, and REST samples. Template names
   * are built from the starter id, the language id and the extension, so every combination must
   * have a matching template.
   */
  override fun getAssets(starter: Starter): List<GeneratorAsset> {
    val projectManager = ProjectManager.getInstance()
    // Templates are read from the default project's template manager, not from the module being
    // created.
    val ftManager = FileTemplateManager.getInstance(projectManager.defaultProject)
    val assets = ArrayList<GeneratorAsset>()

    if (starterContext.projectType == StarterSettings.GRADLE_PROJECT) {
      // For example, starter id "jakartaee9" looks up "jakartaee9-build.gradle"; the settings and
      // wrapper templates are shared by both starters.
      val buildTemplate = ftManager.getJ2eeTemplate(starter.id + "-build.gradle")
      assets.add(GeneratorTemplateFile("build.gradle", buildTemplate))
      val settingsTemplate = ftManager.getJ2eeTemplate("javaee-settings.gradle")
      assets.add(GeneratorTemplateFile("settings.gradle", settingsTemplate))
      val wrapperTemplate = ftManager.getJ2eeTemplate("javaee-gradle-wrapper.properties")
      assets.add(GeneratorTemplateFile("gradle/wrapper/gradle-wrapper.properties", wrapperTemplate))
      // Appends the Gradle wrapper resources after the three template files; the Maven branch adds
      // only pom.xml.
      assets.addAll(GradleResourcesProvider().getGradlewResources())
    }
    else if (starterContext.projectType == StarterSettings.MAVEN_PROJECT) {
      val pomTemplate = ftManager.getJ2eeTemplate(starter.id + "-pom.xml")
      assets.add(GeneratorTemplateFile("pom.xml", pomTemplate))
    }

    // The file extension and the folder name come from different sources (getSamplesExt and the
    // language id), and both feed every sample path and template name below.
    val samplesExt = getSamplesExt(starterContext.language)
    val samplesLanguage = starterContext.language.id

    // These four folders are added for every project type, template type and library choice, even
    // when no sample class is generated.
    assets.add(GeneratorEmptyDirectory("src/main/$samplesLanguage"))
    assets.add(GeneratorEmptyDirectory("src/main/resources"))
    assets.add(GeneratorEmptyDirectory("src/test/$samplesLanguage"))
    assets.add(GeneratorEmptyDirectory("src/test/resources"))

    val applicationType = JavaeeWizardInitialStep.getTemplateType(starterContext)
    val libIds = starterContext.libraryIds
    val webProfile = hasWebProfile(libIds)
    // Selects descriptor versions below: web 5.0, persistence 3.0 and beans 3.0 for Jakarta,
    // otherwise 4.0, 2.2 and 2.0.
    val isJakarta = starter.id == "jakartaee9"
    // A set of template name strings used by addIfAvailable to skip descriptors whose template is
    // absent, instead of looking them up blindly.
    val allTemplates = ContainerUtil.map2Set(ftManager.allJ2eeTemplates, JavaeeModuleBuilderGetAssetsAllTemplatesClosure)

    // The servlet and index page need both the web application template type and a web-capable
    // selection; for example, choosing only "jpa" with WEB_APPLICATION still adds web.xml below
    // but no servlet.
    if (applicationType === JavaeeWizardInitialStep.TemplateType.WEB_APPLICATION
        && (webProfile || isWebCapable(starterContext.libraryIds))) {
      val indexTemplate = ftManager.getJ2eeTemplate("javaee-index.jsp")
      assets.add(GeneratorTemplateFile("src/main/webapp/index.jsp", indexTemplate))

      val packagePath = getPackagePath(starterContext.group, starterContext.artifact)
      // For language id L and extension E, the servlet lands at src/main/L/<package
      // path>/HelloServlet.E and comes from template javaee-HelloServlet-L.E; getFilePathsToOpen
      // builds the same path.
      val servletPath = "src/main/$samplesLanguage/$packagePath/HelloServlet.$samplesExt"
      val servletTemplate = ftManager.getJ2eeTemplate("javaee-HelloServlet-$samplesLanguage.$samplesExt")
      assets.add(GeneratorTemplateFile(servletPath, servletTemplate))
    }

    // web.xml depends only on the template type, not on the selected libraries.
    if (applicationType === JavaeeWizardInitialStep.TemplateType.WEB_APPLICATION) {
      addIfAvailable(assets, ftManager, allTemplates, if (isJakarta) "web.5_0.xml" else "web.4_0.xml", "src/main/webapp/WEB-INF/web.xml")
    }
    // persistence.xml is added when either platform bundle or any of jpa, eclipselink or hibernate
    // is selected, in every template type including LIBRARY.
    if (webProfile || isJpaCapable(starterContext.libraryIds)) {
      addIfAvailable(assets, ftManager, allTemplates, if (isJakarta) "persistence_3_0.xml" else "persistence_2_2.xml", "src/main/resources/META-INF/persistence.xml")
    }
    // beans.xml follows the same rule with cdi or weld in place of the JPA ids.
    if (webProfile || isCdiCapable(starterContext.libraryIds)) {
      addIfAvailable(assets, ftManager, allTemplates, if (isJakarta) "cdi.beans_3_0.xml" else "cdi.beans_2_0.xml", "src/main/resources/META-INF/beans.xml")
    }

    // REST samples are produced for web applications and REST services only when either platform
    // bundle or a JAX-RS provider id is selected; getFilePathsToOpen checks "not LIBRARY" instead,
    // so both conditions must be kept aligned when template types change.
    if (applicationType === JavaeeWizardInitialStep.TemplateType.WEB_APPLICATION
        || applicationType === JavaeeWizardInitialStep.TemplateType.REST_SERVICE) {
      if (webProfile || isRsCapable(starterContext.libraryIds)) {
        val packagePath = getPackagePath(starterContext.group, starterContext.artifact)
        val resourcePath = "src/main/$samplesLanguage/$packagePath/HelloResource.$samplesExt"
        val resourceTemplate = ftManager.getJ2eeTemplate("javaee-HelloResource-$samplesLanguage.$samplesExt")
        assets.add(GeneratorTemplateFile(resourcePath, resourceTemplate))
        val applicationPath = "src/main/$samplesLanguage/$packagePath/HelloApplication.$samplesExt"
        val applicationTemplate = ftManager.getJ2eeTemplate("javaee-HelloApplication-$samplesLanguage.$samplesExt")
        assets.add(GeneratorTemplateFile(applicationPath, applicationTemplate))
      }
    }

    return assets
  }

  /**
   * True only for the two bundle entries that carry includedLibIds, so a single bundle selection
   * enables every sample and descriptor gated on it.
   */
  private fun hasWebProfile(libIds: Collection<String>): Boolean {
    return libIds.contains("javaee-api") || libIds.contains("web-api")
  }

  /**
   * Adds the destination only when the template name is in the precomputed set; a missing template
   * is skipped without an error, and the asset list stays unchanged.
   */
  private fun addIfAvailable(assets: MutableList<GeneratorAsset>,
                             ftManager: FileTemplateManager,
                             allJ2eeTemplates: Set<String>,
                             templateFile: String,
                             destinationPath: String) {
    if (allJ2eeTemplates.contains(templateFile)) {
      val j2eeTemplate = ftManager.getJ2eeTemplate(templateFile)
      assets.add(GeneratorTemplateFile(destinationPath, j2eeTemplate))
    }
  }

  /**
   * Web capability covers both bundles, servlet, any JSF or JAX-RS id, JAX-WS, MVC, CXF web
   * services and both Tyrus entries; this decides the servlet sample, the index page and the "war"
   * property.
   */
  private fun isWebCapable(libIds: Collection<String>): Boolean {
    return libIds.contains("javaee-api") ||
           libIds.contains("web-api") ||
           libIds.contains("servlet") ||
           isJsfCapable(libIds) ||
           isRsCapable(libIds) ||
           libIds.contains("jax-ws") ||
           libIds.contains("mvc") ||
           libIds.contains("cxf-ws") ||
           libIds.contains("tyrus-server") ||
           libIds.contains("tyrus-client")
  }

  /**
   * Matches the specification id and both persistence implementations; the ids are the same in
   * both starters.
   */
  private fun isJpaCapable(libIds: Collection<String>): Boolean {
    return libIds.contains("jpa") || libIds.contains("eclipselink") || libIds.contains("hibernate")
  }

  private fun isCdiCapable(libIds: Collection<String>): Boolean {
    return libIds.contains("cdi") || libIds.contains("weld")
  }

  /**
   * Only used through isWebCapable.
   */
  private fun isJsfCapable(libIds: Collection<String>): Boolean {
    return libIds.contains("jsf") || libIds.contains("mojarra")
  }

  /**
   * resteasy and cxf-rs are defined only in the Java EE 8 list, so for Jakarta only jax-rs and
   * jersey-server can match here.
   */
  private fun isRsCapable(libIds: Collection<String>): Boolean {
    return libIds.contains("jax-rs") || libIds.contains("jersey-server") || libIds.contains("resteasy") || libIds.contains("cxf-rs")
  }

  /**
   * Copies the base properties into a mutable map and adds "war" as the string "true" or "false".
   * Example: REST_SERVICE with only "jax-rs" gives true through isRsCapable; LIBRARY gives false
   * whatever is selected; WEB_APPLICATION with only "jpa" gives false.
   */
  override fun getGeneratorContextProperties(sdk: Sdk?, dependencyConfig: DependencyConfig): Map<String, String> {
    val props = HashMap<String, String>(super.getGeneratorContextProperties(sdk, dependencyConfig))
    val shouldCreateWar = JavaeeWizardInitialStep.getTemplateType(
      starterContext) !== JavaeeWizardInitialStep.TemplateType.LIBRARY &&
                          (hasWebProfile(starterContext.libraryIds) || isWebCapable(starterContext.libraryIds))
    props["war"] = if (shouldCreateWar) "true" else "false"
    return props
  }

  /**
   * Lists files relative to the project root, built with the same path patterns as getAssets, so a
   * path change there needs the same change here.
   */
  override fun getFilePathsToOpen(): List<String> {
    val files = ArrayList<String>()

    // Only one build file is listed; the Gradle settings and wrapper files are generated but not
    // opened.
    if (starterContext.projectType == StarterSettings.MAVEN_PROJECT) {
      files.add("pom.xml")
    }
    else if (starterContext.projectType == StarterSettings.GRADLE_PROJECT) {
      files.add("build.gradle")
    }

    val applicationType = JavaeeWizardInitialStep.getTemplateType(starterContext)
    val packagePath = getPackagePath(starterContext.group, starterContext.artifact)
    val samplesLanguage = starterContext.language.id
    val samplesExt = getSamplesExt(starterContext.language)
    val libIds = starterContext.libraryIds

    if (applicationType === JavaeeWizardInitialStep.TemplateType.WEB_APPLICATION
        && (hasWebProfile(libIds) || isWebCapable(libIds))) {
      files.add("src/main/$samplesLanguage/$packagePath/HelloServlet.$samplesExt")
      files.add("src/main/webapp/index.jsp")
    }

    // Uses "not LIBRARY" where getAssets checks WEB_APPLICATION or REST_SERVICE, so both
    // conditions must stay consistent.
    if (applicationType !== JavaeeWizardInitialStep.TemplateType.LIBRARY
        && (hasWebProfile(libIds) || isRsCapable(libIds))) {
      files.add("src/main/$samplesLanguage/$packagePath/HelloApplication.$samplesExt")
      files.add("src/main/$samplesLanguage/$packagePath/HelloResource.$samplesExt")
    }

    return files
  }

  override fun applyAdditionalChanges(module: Module) {
    // Hands the created module and the wizard context to every registered extension; the safe
    // iteration keeps one failing extension from stopping the rest.
    JavaeeWizardInitialStep.EP_NAME.forEachExtensionSafe { it.applySettings(module, starterContext) }
  }
}
