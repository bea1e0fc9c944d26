package com.intellij.sql.dialects.mongo.js.psi

import com.intellij.lang.javascript.psi.JSElement

/** `use <database>` of the Mongo shell: a statement whose reference names the database to switch to. */
interface MongoJSUseStatement : JSElement
