package com.intellij.database.dialects.base.introspector

import com.intellij.database.DatabaseBundle
import com.intellij.database.Dbms
import com.intellij.database.dataSource.DataSourceSchemaMapping
import com.intellij.database.dataSource.DatabaseConnectionCore
import com.intellij.database.dataSource.connection.audit.DatabaseGlobalAuditService
import com.intellij.database.dialects.base.introspector.query.PreprocessedQuery
import com.intellij.database.introspection.DBIntrospectionOptions
import com.intellij.database.introspection.DBIntrospector
import com.intellij.database.introspection.IntrospectionMode
import com.intellij.database.layoutedQueries.DBFacade
import com.intellij.database.layoutedQueries.DBSession
import com.intellij.database.layoutedQueries.DBTransaction
import com.intellij.database.layoutedQueries.InSession
import com.intellij.database.layoutedQueries.InSessionNoResult
import com.intellij.database.model.ModelFacade
import com.intellij.database.model.ModelFactory
import com.intellij.database.model.ObjectKind
import com.intellij.database.model.basic.BasicElement
import com.intellij.database.model.basic.BasicIdentifiedElement
import com.intellij.database.model.basic.BasicModDatabase
import com.intellij.database.model.basic.BasicModModel
import com.intellij.database.model.basic.BasicModRoot
import com.intellij.database.model.basic.BasicModSchema
import com.intellij.database.model.basic.BasicNamespace
import com.intellij.database.model.basic.BasicSchema
import com.intellij.database.remote.jdba.core.ConnectionInfo
import com.intellij.database.remote.jdba.exceptions.DBException
import com.intellij.database.remote.jdba.sql.SqlQuery
import com.intellij.database.util.BooleanFun
import com.intellij.database.util.Case
import com.intellij.database.util.DbUtil
import com.intellij.database.util.StringFun
import com.intellij.database.util.Version
import com.intellij.openapi.application.ApplicationInfo
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.progress.ProcessCanceledException
import com.intellij.openapi.progress.ProgressIndicator
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.text.StringUtil
import com.intellij.util.PairConsumer
import org.jetbrains.annotations.ApiStatus
import org.jetbrains.annotations.PropertyKey
import java.rmi.RemoteException
import java.sql.Timestamp
import java.util.Locale
import java.util.TreeSet
import java.util.logging.Level
import java.util.logging.Logger

/**
 * Base class for introspectors.
 *
 *
 * The class has higher level entry methods introspectAuto, introspectNamespaces etc. which
 * determine mode of introspection operation and orchestrate low-level methods which provide core
 * introspection mechanism.
 *
 * @param R type of root model element
 * @param D type of database model element
 * @param S type of schema model element
 */
abstract class BaseIntrospector<R : BasicModRoot, D : BasicModDatabase, S : BasicModSchema>(
    /**
     * The DBMS.
     */
    val dbms: Dbms,
    /**
     * Current project.
     */
    val project: Project,
    /**
     * Factory to create the model.
     */
    protected val modelFactory: ModelFactory,
) : BaseIntroQueries(), DBIntrospector {

    protected open val introspectorVersion: Int = 0

    /**
     * Versions of introspector per kinds.
     */
    protected open val introspectorKindVersions: Map<ObjectKind, Int> = emptyMap()

    protected val modModelClass: Class<out BasicModModel> = ModelFacade.forDbms(dbms).metaModel.apiClass

    /**
     * Currently used data model.
     */
    var myModel: BasicModModel? = null
        private set
    /**
     * Returns introspection options which affect which data to introspect and how.
     */
    /**
     * Introspection options.
     */
    var options: DBIntrospectionOptions = BaseIntrospectionFunctions.DEFAULT_OPTIONS
        set(options) {
            field = options
            logOptions(options)
        }

    /**
     * Whether system schemas are always re-introspected, taken from the
     * 'dbe.always.reintrospect.system.schemas' system property.
     */
    protected val considerSystemSchemasReinstrospection: Boolean =
        BaseIntrospectionFunctions.stringToBoolean(System.getProperty("dbe.always.reintrospect.system.schemas"))

    /**
     * Returns current progress indicator.
     *
     * @return current progress indicator
     */
    /**
     * Progress indicator passed from the task.
     */
    var progressIndicator: ProgressIndicator? = null

    /**
     * Connection to the DB on which introspection is to be done.
     */
    var dbConnection: DatabaseConnectionCore? = null
        private set

    /**
     * Database facade.
     */
    private var dbFacade: DBFacade? = null

    /**
     * The server version
     */
    var serverVersion: Version = Version.ZERO
        private set

    /**
     * The driver version
     */
    var driverVersion: Version = Version.ZERO
        private set

    /**
     * Key instrument to work with pieces of SQL.
     */
    val sqlHelper: IntrospectorSqlHelper = IntrospectorSqlHelper(project, dbms)

    /**
     * Consumes errors which should not stop the introspection.
     */
    open var errorSink: PairConsumer<String?, Throwable> = PairConsumer { _, _ -> }

    /**
     * Returns currently used data model.
     *
     * @return current data model
     */
    open val model: BasicModModel
        get() = myModel ?: error("The introspector is not initialized yet: model is not created")

    protected val initialized: Boolean
        get() = myModel != null && dbConnection != null

    protected var dbLogger: Logger? = null

    /**
     * Initializes data model.
     *
     * @param model model to be initialized
     * @param dataSourceId id of the data source (not model id as model is created inside)
     * @return a data model to work with
     */
    open fun init(model: BasicModModel?, dataSourceId: String): BasicModModel {
        // Assigned before the tracing check below so the INIT banner goes to this data source's
        // audit logger.
        dbLogger = DatabaseGlobalAuditService.logger(project, dataSourceId, null)
        if (tracing) {
            //@formatter:off
            trace(
                """
                |
                |INTROSPECTION INIT:
                |>>Product:              ${ApplicationInfo.getInstance().fullApplicationName}
                |>>Introspector version: $introspectorVersion
                |>>Project:              ${project.name}  ${if (project.isDefault) "(default)" else ""}
                |>>DBMS:                 ${dbms.displayName}
                |
                """.trimMargin().replace(">>", "\t"))
            //@formatter:on
        }
        // Initialization happens once per introspector; a second call fails here rather than
        // silently replacing the model that retrievers already hold.
        check(myModel == null) { "${javaClass.simpleName} is already initialized" }
        // A given model is reused only when its class fits this DBMS's metamodel API class;
        // otherwise it is shelved and a fresh model is created, so the result is never null.
        myModel = if (model != null && modelCanBeAccepted(model)) {
            trace("Given model is accepted")
            model
        } else {
            trace(if (model != null) "Given model is NOT accepted" else "No model given")
            model?.shelve(true)
            modelFactory.createModel(dbms, modModelClass)
        }
        // Runs after myModel is set, so overrides may read model safely.
        initModelRelatedState(dataSourceId)
        return myModel!!
    }

    protected open fun modelCanBeAccepted(model: BasicModModel): Boolean =
        modModelClass.isAssignableFrom(model.javaClass)

    /**
     * Initializes whatever should be done when model is created or assigned. Called from
     * init.
     *
     * @param dataSourceId id of the data source (not model id as model is created inside)
     */
    protected open fun initModelRelatedState(dataSourceId: String) {}

    /**
     * Initializes whatever should be done when a database connection is attached. Called from
     * [.attachToDB].
     */
    protected open fun initConnectionRelatedState() {}

    /**
     * Logs the given options when tracing is enabled.
     *
     * @param options current options from task
     */
    private fun logOptions(options: DBIntrospectionOptions) {
        if (!tracing) return

        val additionalOptions =
            options.options.entries.joinToString("") { (key, value) -> "\n\t\t$key = $value" }
        //@formatter:off
        trace(
            """
            |
            |Options:
            |>>Sources: ${options.sources.name}
            |>>Scope: ${options.scope.toString().trim().replace("\n", "\n\t\t")}               
            |>>${options.options.size} additional options $additionalOptions
            """.trimMargin().replace(">>", "\t"))
        //@formatter:on
    }

    /**
     * Attaches the connection to the introspector so that it prepares to introspect the database
     * behind the connection.
     *
     * @param connection connection to the database
     */
    open fun attachToDB(connection: DatabaseConnectionCore) {
        val dbms = connection.dbms
        validateDbms(dbms)
        // Reattaching first releases the previous facade and statistics, so only one connection is
        // held at a time.
        if (dbConnection != null) detachFromDB()
        dbConnection = connection
        dbLogger = DatabaseGlobalAuditService.logger(project, connection)
        // Statistics are reset per attachment and dumped to the trace on detach.
        statistics = QueryStats()
        // The facade leases a single connection, so all sessions and transactions of this
        // introspector share it.
        val db = createFacadeWithSingleLeasedConnection(connection)
        dbFacade = db
        serverVersion = connection.version
        // Driver version comes from the facade's connection info, so it is available only after
        // the facade is created above.
        driverVersion = Version.of(*db.connectionInfo.driverVersion.toArray())
        if (tracing)
            trace("""
                |Attached to database
                |>>DBMS:                 ${this.dbms.displayName}
                |>>Server version:       $serverVersion
                |>>Driver version:       $driverVersion
                |""".trimMargin().replace(">>", "\t"))
        // Called last so overrides see the connection, facade and both versions already set; the
        // parameters map traced next reflects what they put in it.
        initConnectionRelatedState()
        if (tracing)
            trace("Connection-related state is initialized. The parameters map:\n"
                    + parametersMap.entries.joinToString("\n") { (k, v) -> "\t" + k + " -> " + v } +
                    if (parametersMap.isEmpty()) "empty map" else "")
    }

    protected open fun validateDbms(connectionDbms: Dbms) {
        val areEqual = dbms == connectionDbms
        // Uses assert, so a mismatched DBMS is only reported when JVM assertions are enabled;
        // otherwise attachment proceeds.
        assert(areEqual) {
            "${javaClass.simpleName} expects a connection to $dbms but got to $connectionDbms that is not good"
        }
    }

    /**
     * Detaches the connection from the introspector so that it stops to introspect the database
     * behind the connection.
     */
    open fun detachFromDB() {
        trace("Detaching from DB")
        // The logger is switched to a data-source level logger before the connection is cleared,
        // because the data source is reachable only through it.
        dbConnection?.connectionPoint?.dataSource?.let {
            dbLogger = DatabaseGlobalAuditService.logger(project, it, null)
        }
        dbConnection = null
        // The facade is detached after dbConnection is nulled; initialized turns false at that
        // point, before the facade goes away.
        dbFacade?.detachFromDB()
        dbFacade = null
        statistics?.let {
            trace(it.sortedText)
            statistics = null
        }
        // Versions go back to ZERO so code running after detach cannot read stale server or driver
        // versions.
        serverVersion = Version.ZERO
        driverVersion = Version.ZERO
    }

    /**
     * Returns info about the connection (useful sometimes).
     */
    val dbConnectionInfo: ConnectionInfo
        get() = (dbFacade ?: error("Not attached to DB facade")).connectionInfo

    /**
     * Used from populating functions to run code inside a session.
     *
     * @param T result type of function being processed in the session
     * @param block a piece of code to be run in a session
     * @return `block` result
     */
    protected fun <T> inSession(block: (DBSession) -> T): T {
        // Every session helper fails fast with the same message when called before attachToDB or
        // after detachFromDB.
        val dbf = dbFacade ?: error("Not attached to DB facade")
        return dbf.inSession(InSession { block(it) })
    }

    protected fun inSessionUnit(block: (DBSession) -> Unit) {
        val dbf = dbFacade ?: error("Not attached to DB facade")
        dbf.inSession(InSessionNoResult { block(it) })
    }

    /**
     * Used from populating functions to run code inside transaction.
     *
     * @param T result type of function being processed in transaction
     * @param block a piece of code to be run in a transaction
     * @return `block` result
     */
    protected fun <T> inTransaction(block: (DBTransaction) -> T): T =
        inTransaction(dbFacade ?: error("Not attached to DB facade"), block)

    /**
     * Used from populating functions to run code inside transaction.
     *
     * @param block a piece of code to be run in a transaction
     */
    fun inTransactionUnit(block: (DBTransaction) -> Unit) {
        inTransaction(dbFacade ?: error("Not attached to DB facade"), block)
    }

    /**
     * Used from populating functions to run code inside transaction.
     *
     * @param T result type of function being processed in transaction
     * @param dbFacade facade to be used within the function block
     * @param block a piece of code to be run in a transaction
     * @return `block` result
     */
    protected fun <T> inTransaction(dbFacade: DBFacade, block: (DBTransaction) -> T): T =
        dbFacade.inSession(InSession { session -> session.inTransaction { transaction -> block(transaction) } }) as T

    /**
     * Performs a database query over the attached connection and returns a query result.
     *
     * @param R2 return type of SQL query
     * @param query the query itself
     * @return query result
     * @throws DBException in case of any SQL exception
     */
    protected fun <R2> performQuery(query: SqlQuery<R2>, namedParameters: Map<String, *>? = null): R2 {
        // Named parameters are substituted before the transaction starts, so preprocessing errors
        // do not open a transaction.
        val pq = preprocessQuery(query, namedParameters)
        return inTransaction { runQuery(it, pq.query, pq.bindableParameters) as R2 }
    }

    /**
     * Performs a database query over the attached connection and passes each row of the result to the action.
     *
     * @param query the query itself
     * @throws DBException in case of any SQL exception
     */
    protected fun <X> performQueryHandleEachRow(
        query: SqlQuery<out Iterable<X>>,
        packSize: Int = 4096,
        action: (X) -> Unit,
    ) {
        // Only the facade-level variant streams rows in packs (4096 by default) instead of
        // materializing the whole result.
        val pq: PreprocessedQuery = preprocessQuery(query)
        inTransactionUnit { t: DBTransaction ->
            runQueryHandleEachRow(t, pq.query, pq.bindableParameters, packSize, null, null, action)
        }
    }

    protected inline fun <reified T> parseStatement(src: String): T? {
        // Parse failures yield null and a warning so one bad source does not abort introspection;
        // cancellation still propagates.
        try {
            return sqlHelper.statements(src, T::class.java).first()
        } catch (e: ProcessCanceledException) {
            throw e
        } catch (e: Exception) {
            // In unit-test mode the failure is also logged as an error, which makes tests fail
            // instead of passing silently.
            if (ApplicationManager.getApplication().isUnitTestMode) {
                log.error(e)
            }
            log.warn("Failed to parse sources", e)
            return null
        }
    }

    /**
     * Introspects information about the server, including the server version. The method is not
     * expected to be called by subclasses, it is called from [.introspectAuto],
     * [.introspectNamespaces].
     */
    protected fun introspectServerInfo() {
        // Both a model and a connection are required: server info is written into the model from
        // the connection.
        check(initialized) { "Introspector is not initialized yet." }
        val connection = checkNotNull(dbConnection) { "Database is not attached yet." }
        inModel {
            introspectServerInfo(it, connection)
        }
    }

    /**
     * Introspects information about the server, including the server version. The method is not
     * expected to be called by subclasses, it is called from [.introspectAuto],
     * [.introspectNamespaces].
     *
     * @param root the model root
     * @param connection the connection to introspect through
     */
    protected open fun introspectServerInfo(root: R, connection: DatabaseConnectionCore) {
        root.dbms = connection.dbms
        root.serverVersion = connection.version
    }

    /**
     * Introspect automatically choosing introspection mode.
     *
     * @param namespaces namespaces, if to be introspected selectively.
     * empty = not specified.
     */
    open fun introspectAuto(vararg namespaces: BasicNamespace) {
        val n = namespaces.size
        trace(if (n > 0)
            "Introspect Automatically, the following $n namespaces are specified: "
                    + namespaces.joinToString("") { it.name }
        else "Introspection Automatically, namespaces are not specified")
        introspectServerInfo()
        val theNamespaces = ArrayList<BasicNamespace>(n)
        if (n > 0) {
            for (ns in namespaces) {
                // Namespaces from another model are rejected only with assertions enabled;
                // otherwise they are passed on as given.
                assert(model.contains(ns)) { "Namespaces must be from this model" }
                theNamespaces.add(ns)
            }
        }
        // All automatic introspection runs in a single transaction, after server info has been
        // refreshed in the model.
        inTransactionUnit { tran: DBTransaction -> introspectAutoInTran(tran, theNamespaces) }
    }

    protected abstract fun introspectAutoInTran(tran: DBTransaction, namespaces: Collection<BasicNamespace>?)

    /**
     * Introspects namespaces (schemas or whatever else entities name common DBs of the same server).
     */
    open fun introspectNamespaces() {
        introspectServerInfo()
        trace("Introspect namespaces")
        inTransactionUnit { introspectNamespacesInTran(it) }
    }

    protected abstract fun introspectNamespacesInTran(tran: DBTransaction)

    /**
     * Introspects session state.
     */
    open fun introspectSessionState() {
        trace("Introspecting session state")
        // Server info is refreshed first so session-state code can rely on root.dbms and
        // root.serverVersion.
        introspectServerInfo()
        inTransactionUnit(this::introspectSessionState)
    }

    protected open fun introspectSessionState(tran: DBTransaction) {

    }

    /**
     * Introspect all server level objects
     */
    open fun introspectServerObjects() {

    }

    /**
     * Introspects the given fragment of the model.
     *
     * @param namespace namespaceName parent namespace (schema)
     * @param withSources query sources
     * @param objectKind kind of schema element families to be retrieved
     * @param objectNames names of fragment elements
     */
    open fun introspectFragment(
        namespace: BasicNamespace,
        withSources: Boolean,
        objectKind: ObjectKind,
        vararg objectNames: String,
    ) {
    }

    /**
     * Introspects sources for the given objects.
     *
     * @param elements objects which source definitions are to be introspected (including nested elements if requested)
     * @param withNestedElements whether adapter must introspect definitions of nested elements (which reference `elements`)
     * @return map from objects to their definitions; mapping from an element to null means that the definition is not applicable
     */
    open fun introspectNativeDefinitions(
        elements: Iterable<BasicElement>,
        withNestedElements: Boolean,
    ): Map<BasicElement, Array<String?>?> {
        // LinkedHashMap keeps the result in the order implementations add elements.
        val result: MutableMap<BasicElement, Array<String?>?> = LinkedHashMap()
        introspectNativeDefinitions(elements, withNestedElements, result)
        return result
    }

    /**
     * Introspects sources for the given objects.
     *
     * @param elements objects which source definitions are to be introspected (including nested elements if requested)
     * @return map from objects to their definitions; mapping from an element to null means that the definition is not applicable
     */
    abstract fun introspectNativeDefinitions(
        elements: Iterable<BasicElement>,
        withNestedElements: Boolean,
        result: MutableMap<BasicElement, Array<String?>?>,
    )

    protected abstract fun createDatabaseRetriever(transaction: DBTransaction, database: D): AbstractDatabaseRetriever<out D>

    protected abstract fun createSchemaRetriever(transaction: DBTransaction, schema: S): AbstractSchemaRetriever<out S>

    /**
     * Makes post-introspection processing of the data model. Includes at least the final DEREF phase.
     */
    protected fun postIntrospectionProcess() {
        model.modify(BasicModRoot::class.java) { r: BasicModRoot ->
            postIntrospectionProcessWithModel(r)
        }
    }

    /**
     * Makes post-introspection processing of the data model. Includes at least the final DEREF phase.
     * It is expected that the method will be called from inside a model update thread.
     */
    protected fun postIntrospectionProcessWithModel(root: BasicModRoot) {
        // Dereferencing runs over every schema in the root, not only the ones introspected in this
        // run.
        for (s in root.allSchemas) {
            BaseIntrospectionFunctions.derefAll(s)
        }
    }

    protected fun writeSources(r: () -> Unit) {
        model.writeSources(Runnable { r() })
    }

    /**
     * Returns the name of the current database for the introspection connection. The default
     * implementation returns what the connection says. If this implementation is wrong for the DBMS, this method should be overridden.
     *
     * @return The name of the current database for the introspection connection
     */
    open fun getCurrentDatabase(): String? {
        return dbConnectionInfo.databaseName
    }

    /**
     * Performs collection of diagnostic information for the elements.
     *
     * @param elements elements for which the collection is needed
     * @return diagnostic text; the default implementation returns the introspector class name
     */
    open fun collectDiagnosticInfo(elements: Iterable<BasicElement>): String? = javaClass.simpleName

    /**
     * Runs the operation, reporting its errors to the error sink instead of propagating them
     * (interruption, cancellation and RMI errors are rethrown).
     *
     * @param operationName operation name to be used in error message
     * @param operation operation to be performed safely
     */
    protected fun handleErrors(operationName: String, operation: () -> Unit) {
        try {
            operation()
        } catch (ie: InterruptedException) {
            throw ie
        } catch (pce: ProcessCanceledException) {
            throw pce
        } catch (d: DBException) {
            // Database errors are recoverable: they are warned about and passed to errorSink, and
            // the caller goes on.
            val message = "Error encountered when performing $operationName".concatWithMessage(d.message)
            logWarn(message, d)
            errorSink.consume(message, d)
        } catch (npe: NullPointerException) {
            val message: String = "NPE encountered when performing $operationName"
            logError(message, npe)
            errorSink.consume(message, npe)
        } catch (e: RemoteException) {
            // always rethrown
            val message = "RMI error (${e.javaClass.simpleName}) encountered when performing $operationName"
            trace(message.concatWithMessage(e.message))
            throw e
        } catch (e: Exception) {
            val message = "Unexpected error (${e.javaClass.simpleName}) encountered when performing $operationName"
                .concatWithMessage(e.message)
            logError(message, e)
            errorSink.consume(message, e)
        }
    }

    private fun String.concatWithMessage(message: String?): String {
        // Multi-line messages go on their own line after a colon; a null message leaves the prefix
        // unchanged, for example "X: boom" or "X:\nline1\nline2".
        return if (message == null) this else if (message.contains('\n')) "$this:\n$message" else "$this: $message"
    }

    /**
     * Checks the given elements for validity.
     *
     * @param elements elements to be checked for validity
     * @return map from elements to their validity
     */
    open fun retrieveInvalid(elements: Iterable<BasicElement>): Map<BasicElement, Boolean> {
        return emptyMap()
    }

    /**
     * Provides introspector with current model so that it could be updated.
     *
     * @param modifier function to be run against current model
     */
    fun inModel(modifier: (R) -> Unit) {
        // The modifier receives the typed root rather than the lambda argument, so it works
        // through the R cast.
        model.modify(BasicModRoot::class.java) { modifier(root) }
    }

    /**
     * The root of the model (for [.inModel]-based code).
     */
    protected val root: R
        get() = model.root as R

    protected fun reportIntrospectingDatabase(databaseName: String) {
        log.debug("Introspecting database $databaseName")
        progressIndicator?.let {
            // Every progress report is also a cancellation point; checkCanceled throws
            // ProcessCanceledException when the user cancels.
            it.checkCanceled()
            it.text = DatabaseBundle.message("introspector.progress.status.database", databaseName)
            // The detail line is cleared so text2 left over from the previous object does not show
            // under the new heading.
            it.text2 = ""
        }
    }

    /**
     * Builds appropriate messages to be reported to progress indicator during introspection.
     *
     * @param schemaName schema being introspected
     * @param mode introspection mode
     */
    protected fun reportIntrospectingSchema(schemaName: String, mode: IntrospectionMode? = null) {
        log.debug("Introspecting schema $schemaName" + if (mode == null) "" else " in mode " + mode.code)
        progressIndicator?.let {
            it.checkCanceled()
            it.text = when (mode) {
                null -> DatabaseBundle.message("introspector.progress.status.main.plain", schemaName)
                IntrospectionMode.FULL -> DatabaseBundle.message("introspector.progress.status.main.full", schemaName)
                IntrospectionMode.INCREMENT -> DatabaseBundle.message("introspector.progress.status.main.inc", schemaName)
                IntrospectionMode.FRAGMENT -> DatabaseBundle.message("introspector.progress.status.main.frag", schemaName)
            }
            it.text2 = ""
        }
    }

    /**
     * Reports introspecting a schema using JDBC metadata.
     *
     * @param schemaName schema being introspected
     */
    protected fun reportIntrospectingSchemaUsingJdbc(schemaName: String) {
        log.debug("Introspecting schema $schemaName using JDBC metadata")
        progressIndicator?.let {
            it.checkCanceled()
            it.text =
                DatabaseBundle.message("introspector.progress.status.main.jdbc", schemaName)
            it.text2 = ""
        }
    }

    /**
     * Builds appropriate messages to be reported to progress indicator during introspection.
     *
     * @param logWhat what is being introspected for debug reporting
     * @param progressWhatKey what is being introspected in user-friendly form
     * @param params text params (parts) to appear in the message
     */
    protected fun reportIntrospecting(logWhat: String, @PropertyKey(resourceBundle = "messages.DatabaseBundle") progressWhatKey: String,
                                      vararg params: Any) {
        log.debug("Introspecting $logWhat")
        progressIndicator?.let {
            it.checkCanceled()
            it.text = DatabaseBundle.message(progressWhatKey, *params)
            it.text2 = ""
        }
    }

    /**
     * Builds appropriate messages to be reported to progress indicator during retrieval of objects of the given kind.
     *
     * @param kind object kind
     */
    fun reportRetrieving(kind: ObjectKind) {
        // The log name is the kind name lowercased with an English locale and pluralized, for
        // example TABLE becomes tables, with no locale-dependent casing.
        val logWhat = StringUtil.pluralize(kind.name().lowercase(Locale.ENGLISH))
        val progressWhat = IntrospectionKindMessagesI18n.messageRetrieveObjects(kind)
        reportRetrievingInt(logWhat, progressWhat)
    }

    /**
     * Builds appropriate messages to be reported to progress indicator during introspection.
     *
     * @param logWhat what is being introspected for debug reporting
     * @param progressWhatKey what is being introspected in user-friendly form
     */
    fun reportRetrieving(logWhat: String, @PropertyKey(resourceBundle = "messages.DatabaseBundle") progressWhatKey: String) {
        val progressWhat = DatabaseBundle.message(progressWhatKey)
        reportRetrievingInt(logWhat, progressWhat)
    }

    /**
     * Builds appropriate messages to be reported to progress indicator during introspection.
     *
     * @param logWhat what is being introspected for debug reporting
     * @param progressWhatKey what is being introspected in user-friendly form
     * @param params text params (parts) to appear in the message
     */
    fun reportRetrieving(logWhat: String, @PropertyKey(resourceBundle = "messages.DatabaseBundle") progressWhatKey: String,
                         vararg params: Any) {
        val progressWhat = DatabaseBundle.message(progressWhatKey, *params)
        reportRetrievingInt(logWhat, progressWhat)
    }

    private fun reportRetrievingInt(logWhat: String, progressWhat: String) {
        trace("Retrieving $logWhat")
        progressIndicator?.let {
            it.checkCanceled()
            // Retrieval reports set only text2, leaving the database or schema heading in text
            // unchanged.
            it.text2 = progressWhat
        }
    }

    /**
     * Builds appropriate messages to be reported to progress indicator during introspection.
     *
     * @param logMessage debug message
     * @param statusDetailKey key for progress message
     */
    protected fun reportStatusDetails(logMessage: String, @PropertyKey(resourceBundle = "messages.DatabaseBundle") statusDetailKey: String) {
        trace(logMessage)
        progressIndicator?.let {
            it.checkCanceled()
            it.text2 = DatabaseBundle.message(statusDetailKey)
        }
    }

    @ApiStatus.ScheduledForRemoval(inVersion = "2021.3")
    @Deprecated("Use NLS-friendly methods like 'reportIntrospecting*' and 'reportRetrieving*'")
    protected fun updateStatus(status: String, details: String) {
        trace("Working on: " + status + " " + "(" + details + ")")
        progressIndicator?.checkCanceled()
        progressIndicator?.text = status
        progressIndicator?.text2 = StringUtil.capitalize(Case.LOWER.apply(details))
    }

    /**
     * Only DBException is absorbed, with a null message; other exceptions propagate.
     */
    fun continueOnDbError(action: () -> Unit) {
        try {
            action()
        } catch (e: DBException) {
            errorSink.consume(null, e)
        }
    }

    fun String.dbIntern(): String = DbUtil.intern(this)!!

    /**
     * Mutates the receiver and returns it, so no copy is made.
     */
    protected fun <T> Array<T>.inplace(t: (T) -> T): Array<T> {
        for (i in indices) {
            set(i, t(this[i]))
        }
        return this
    }

    protected fun <T : Any?> MutableList<T>.inplace(t: (T) -> T): List<T> {
        for (i in indices) {
            set(i, t(this[i]))
        }
        return this
    }

    protected fun inScope(e: BasicElement) = DataSourceSchemaMapping.matches(options.scope, e)

    /**
     * The default scope applies only when the options scope is empty; a non-empty scope is matched
     * exactly.
     */
    protected fun isIntrospected(e: BasicElement) =
        inScope(e) || options.scope.isEmpty && DataSourceSchemaMapping.matches(defaultScope, e)

    fun logInfo(message: String) {
        trace(message)
        log.info(message)
    }

    fun logWarn(message: String) {
        trace(message)
        log.warn(message)
    }

    fun logWarn(message: String, exception: Throwable) {
        trace(message)
        log.warn(message, exception)
    }

    fun logError(message: String, exception: Throwable) {
        trace(message)
        log.error(message, exception)
    }

    override fun logMessage(message: String) {
        trace(message)
    }


    val tracing: Boolean
        // our way to log information
        get() {
            val l = dbLogger?.effectiveLevel
            // Lower java.util.logging level values are more verbose, so tracing is on when the
            // effective level is FINE or finer; a logger with no level anywhere in its chain
            // disables tracing.
            return null != l && l.intValue() <= TRACE_LEVEL_VALUE
        }
    /**
     * Use this form when building the message is expensive: the producer runs only when tracing is
     * enabled.
     */
    protected fun trace(messageProducer: () -> String) {
        if (tracing) {
            trace(messageProducer())
        }
    }

    fun trace(message: String) {
        // The message is built lazily by the supplier, so it costs nothing unless FINE is enabled
        // on the audit logger.
        dbLogger?.fine {
            message
        }
    }

    /**
     * Retriever abstract class which contains a number of utility methods but no real introspection logic.
     *
     * @param transaction transaction to use
     */
    abstract inner class AbstractRetriever(transaction: DBTransaction) :
        IntrospectionQueryContext(this@BaseIntrospector) {

        val model: BasicModModel = this@BaseIntrospector.model
        val transaction: DBTransaction = transaction

        abstract fun process()

        fun <X> performQuery(query: SqlQuery<X>): X =
            performQuery(transaction, query)

        protected fun <X> performQuery(query: SqlQuery<X>, namedParameters: Map<String, *>?, vararg freeParameters: Any): X =
            performQuery(transaction, query, namedParameters, *freeParameters)

        protected open fun <R2> performQueryForList(
            query: SqlQuery<out Iterable<R2>>,
            namedParameters: Map<String, *>? = null,
            packSize: Int = 4096,
        ): List<R2> {
            return performQueryForList(transaction, query, namedParameters, packSize)
        }

        protected fun <X> performQueryHandleEachRow(
            query: SqlQuery<out Iterable<X>>,
            packSize: Int = 1000,
            action: (X) -> Unit,
        ) {
            performQueryHandleEachRow(transaction, query, packSize, action)
        }

        /**
         * A failing query is logged as an error with its SQL and yields null, so the retriever can
         * go on with the next query.
         */
        protected fun <X> performQuerySafe(query: SqlQuery<X>, introspectionScopeRemark: String): X? {
            return try {
                performQuery(query)
            } catch (e: DBException) {
                log.error(
                    "Error occurred when introspected $introspectionScopeRemark, query ${query.displayName}:\n${e.message}\nSQL statement:\n${e.statementText}")
                null
            }
        }

        protected fun <R2> performQuerySafeList(query: SqlQuery<out Iterable<R2>>, introspectionScopeRemark: String): List<R2> {
            return try {
                performQueryForList(query)
            } catch (e: DBException) {
                log.error(
                    "Error occurred when introspected $introspectionScopeRemark, query ${query.displayName}:\n${e.message}\nSQL statement:\n${e.statementText}")
                // On failure an empty list is returned, which callers cannot tell apart from a
                // query with no rows.
                emptyList()
            }
        }

        override fun queryPostPreprocess(buf: StringBuilder): Boolean = this@BaseIntrospector.queryPostPreprocess(buf)
    }

    abstract inner class AbstractDatabaseRetriever<D2 : BasicModDatabase> protected constructor(
        transaction: DBTransaction,
        val database: D2,
    ) : AbstractRetriever(transaction) {

        open fun retrieveSchemas() {

        }

        open fun retrieveObjects() {

        }

        /**
         * Provides introspector with current model so that it could be updated.
         *
         * @param modifier function to be run against current model
         */
        fun inDatabase(modifier: (D2) -> Unit) {
            model.modify(database, BasicModDatabase::class.java) { modifier(it as D2) }
        }

        open fun retrieveNativeDefinitions(elements: Iterable<BasicElement>, withNestedElements: Boolean, result: MutableMap<BasicElement, Array<String?>?>) {
            val elementsToProcess: Iterable<BasicElement> = if (withNestedElements) {
                expandElementsBeforeRetrievingNativeDefinitions(elements)
            } else {
                elements
            }
            retrieveNativeDefinitions(elementsToProcess, result)
        }

        protected open fun expandElementsBeforeRetrievingNativeDefinitions(elements: Iterable<BasicElement>): Iterable<BasicElement> {
            return elements.toList()
        }

        protected open fun retrieveNativeDefinitions(elements: Iterable<BasicElement>, result: MutableMap<BasicElement, Array<String?>?>) {
            elements.groupBy { it.kind }.forEach { (kind, kindElements) -> retrieveNativeDefinitionsFor(kind, kindElements, result) }
        }

        /**
         * Introspects definitions for elements of the kind.
         *
         * @param kind kind of elements
         * @param elements elements of a single kind
         * @param result map for storing the definitions
         */
        protected open fun retrieveNativeDefinitionsFor(
            kind: ObjectKind,
            elements: Iterable<BasicElement>,
            result: MutableMap<BasicElement, Array<String?>?>,
        ) {
        }
    }

    abstract inner class AbstractSchemaRetriever<S2 : BasicModSchema> protected constructor(
        transaction: DBTransaction,
        val schema: S2,
        mode: IntrospectionMode?,
    ) : AbstractRetriever(transaction) {

        protected constructor(transaction: DBTransaction, schema: S2) : this(transaction, schema, null)

        /**
         * Current introspection mode
         */
        var mode: IntrospectionMode

        /**
         * Whether include sources.
         */
        var withSources = false

        /**
         * Kind of the fragment in the database's terms
         */
        var fragmentKind: ObjectKind = ObjectKind.NONE

        /**
         * Names of the fragment's elements in their original (not normalized) form in DB names.
         */
        var fragmentNames = arrayOf<String>()

        /**
         * Time of previous introspection in the DB terms.
         */
        var fromTimestamp: Timestamp = BaseIntrospectionFunctions.AGES_AGO

        /**
         * Time of the current introspection in the DB terms.
         */
        var introspectionBeginTimestamp: Timestamp? = null

        /**
         * Kinds whose introspector version is newer than the version the schema was last introspected with.
         */
        protected val outdatedKinds: Set<ObjectKind>

        init {
            trace(StringFun.centerAndPadAsTitle("SCHEMA RETRIEVER: " + schema.name, 140, '-'))
            val schemaHasChildren = schema.hasChildren()
            val incrementalIsPossible = isPossibleToIntrospectSchemaIncrementally(transaction, schema)
            // An explicit mode wins; otherwise INCREMENT is chosen only when the schema already
            // has content and the incremental preconditions hold, and FULL in every other case.
            this.mode = mode ?: if (schemaHasChildren && incrementalIsPossible) IntrospectionMode.INCREMENT else IntrospectionMode.FULL
            // Sources are loaded for USER_SOURCES and any level ordered above it.
            withSources = options.sources >= DBIntrospectionOptions.SourceLoading.USER_SOURCES
            trace("""
                Schema has children: $schemaHasChildren
                Incremental is possible: $incrementalIsPossible
                Decided mode: ${this.mode}
                """.trimIndent())
            val lastIntrospectionTimestamp = schema.introspectionTimestamp
            // A copy of the stored timestamp is used, so changes to fromTimestamp cannot alter the
            // schema's own value. FULL mode, or a schema never introspected, starts from AGES_AGO,
            // which selects everything.
            fromTimestamp = if (this.mode.increment && lastIntrospectionTimestamp != null)
                Timestamp(lastIntrospectionTimestamp.time) else BaseIntrospectionFunctions.AGES_AGO
            trace {
                """
                |Configuration info:
                |    - schema id:             ${(schema as? BasicIdentifiedElement)?.objectId ?: "no"}
                |    - schema has children:   ${BooleanFun.getYesNo(schemaHasChildren)}
                |    - last intro timestamp:  $lastIntrospectionTimestamp
                |    - mode:                  ${this.mode}
                |    - with sources:          ${BooleanFun.getYesNo(withSources)}
                """.trimMargin()
            }

            // Computed before the trace below, which marks outdated families.
            outdatedKinds = checkOutdatedKinds(schema.introspectionVersion)
            if (schemaHasChildren && tracing) {
                val b = StringBuilder()
                b.append("Families before introspection:")
                for (kind in schema.familyKinds) {
                    val family = schema.familyOf(kind) ?: continue
                    val n = family.size()
                    if (n > 0) {
                        b.append('\n').append("    - ").append(kind.code().lowercase(Locale.ROOT)).append(": ").append(n)
                        if (outdatedKinds.contains(kind)) {
                            b.append("  (outdated)")
                        }
                    }
                }
                trace(b.toString())
            }
        }

        private fun checkOutdatedKinds(existentVersion: Int): Set<ObjectKind> {
            val kindVersions = introspectorKindVersions
            if (kindVersions.isEmpty()) return emptySet<ObjectKind>()
            // TreeSet gives a stable, kind-ordered set for tracing and lookups.
            val kinds = TreeSet<ObjectKind>()
            for ((k, v) in kindVersions) {
                // NONE is ignored; a kind is outdated when the schema was last introspected with a
                // lower version. For example, a schema version of 3 and a kind version of 5 make
                // that kind outdated.
                if (k == ObjectKind.NONE || existentVersion >= v) continue
                kinds.add(k)
            }
            return kinds
        }

        /**
         * Returns whether incremental introspection can be done for the schema.
         *
         * @param tran transaction to be used when evaluating
         * @param schema the schema to be evaluated
         * @return true if can be done
         */
        protected open fun isPossibleToIntrospectSchemaIncrementally(tran: DBTransaction, schema: S2): Boolean {
            // Incremental mode needs a previous timestamp, and also current sources unless sources
            // are not loaded at all.
            return schema.introspectionTimestamp != null &&
                    (options.sources == DBIntrospectionOptions.SourceLoading.NO_SOURCES || whetherSourcesActual(schema))
        }

        /**
         * Returns whether the sources are actual.
         *
         * @param schema the schema to be evaluated
         * @return true if actual (can be reused without re-introspection)
         */
        protected open fun whetherSourcesActual(schema: S2): Boolean {
            //
            // if sourcesVersion == IntrospectionTimestamp then the latter is beginning and the former is end of the same introspection
            //
            return model.getSchemaSourcesVersion(schema as BasicSchema) == schema.introspectionTimestamp?.time
        }

        protected open fun prepareParameters() {
            BaseIntrospectionFunctions.setupModeParameters(mode!!, parametersMap)
            setQueryParameter("SCHEMA_NAME", schema.realName)
            // Long.MIN_VALUE marks an unassigned object id, so it is bound as null instead.
            setQueryParameter("SCHEMA_ID", if ((schema is BasicIdentifiedElement) && schema.getObjectId() != Long.MIN_VALUE) schema.getObjectId() else null)
            setQueryParameter("SINCE", fromTimestamp)
        }

        /**
         * Provides introspector with current model so that it could be updated.
         *
         * @param modifier function to be run against current model
         */
        fun inSchema(modifier: (S2) -> Unit) {
            model.modify(schema, schema.getMetaObject().apiClass as Class<BasicModSchema>) { modifier(it as S2) }
        }

        protected fun <X> performQuerySafe(query: SqlQuery<X>): X? =
            performQuerySafe(query, "schema " + schema.getRealName())

        protected fun <R2> performQuerySafeList(query: SqlQuery<out Iterable<R2>>): List<R2> {
            return super.performQuerySafeList(query, "schema " + schema.getRealName())
        }

        override fun process() {
            reportIntrospectingSchema(schema.getName(), null)
            // Parameters must be set before any phase because the queries in those phases bind
            // SCHEMA_NAME, SCHEMA_ID and SINCE.
            prepareParameters()
            processPreliminaryPhase()
            processMainPhase()
        }

        /**
         * Processes everything which is done before actual main introspection.
         */
        fun processPreliminaryPhase() {
            // Fragment mode skips brief analysis and clearing, so existing schema content is kept
            // and only the requested elements are refreshed.
            if (mode!!.fragment) {
                return
            }
            analyzeBriefInfo()
            // Incremental mode inspects existing content, while full mode wipes the schema and
            // sources version before retrieving names.
            if (mode!!.increment) analyzeCurrentContent() else {
                clearSchema()
                retrieveMajorNames()
            }
        }

        /**
         * Processes everything which is done for actual main introspection.
         */
        fun processMainPhase() {
            retrieveMainContent()
            finishSchema()
        }

        /**
         * Gets brief information about the schema.
         */
        protected open fun analyzeBriefInfo() {}

        /**
         * Gathers information about the current content of the schema. Called in incremental mode.
         */
        protected open fun analyzeCurrentContent() {}

        /**
         * Retrieves information about major schema elements (tables, views etc.) and updates the model with them.
         */
        protected open fun retrieveMajorNames() {}

        /**
         * Retrieves information about main schema contents - definitions, columns, indexes, constraints etc. -
         * and updates the model with them.
         */
        protected open fun retrieveMainContent() {}

        /**
         * Finishing work with the schema - updating the sources version and the introspection version of the schema.
         */
        protected open fun finishSchema() {
            reportStatusDetails("Finishing retrieving the schema " + schema.name,
                "introspection.report.status.finishingTheSchema")

            // Fragment runs never stamp the sources version, because they do not cover the whole
            // schema.
            if (withSources && mode != IntrospectionMode.FRAGMENT)
                model.setSchemaSourcesVersion(schema as BasicSchema, schemaStateNumber)
            // The introspector version is recorded only for whole-schema runs, so a fragment run
            // leaves outdated kinds outdated.
            if (mode!!.full || mode!!.increment)
                schema.introspectionVersion = introspectorVersion
        }

        protected open val schemaStateNumber: Long
            get() = introspectionBeginTimestamp?.time ?: 0

        /**
         * Clears the schema in the model.
         */
        protected open fun clearSchema() {
            // An empty modify call on the schema is what clears its content; the sources version
            // is then reset so incremental mode is not chosen from stale sources.
            model.modify(schema, BasicModSchema::class.java) {}
            model.setSchemaSourcesVersion(schema as BasicSchema, null)
        }
    }

    companion object {
        @JvmField
        protected val TRACE_LEVEL: Level = Level.FINE
        @JvmField
        protected val TRACE_LEVEL_VALUE: Int = TRACE_LEVEL.intValue()
        protected val Logger.effectiveLevel: Level?
            get() {
                // Walks up the parent chain because java.util.logging leaves level null on loggers
                // that inherit it; returns null only when no ancestor sets a level, which makes
                // tracing off.
                var l = level
                if (l == null) {
                    val parent = parent
                    l = if (parent == null) null else parent.effectiveLevel
                }
                return l
            }
    }
}
