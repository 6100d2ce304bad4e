package dao

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import org.greenrobot.greendao.AbstractDaoMaster
import org.greenrobot.greendao.AbstractDaoSession
import org.greenrobot.greendao.database.Database
import org.greenrobot.greendao.database.DatabaseOpenHelper
import org.greenrobot.greendao.database.StandardDatabase
import org.greenrobot.greendao.identityscope.IdentityScopeType

/** greenDAO's master of the app's database, schema 1; it has no entities yet. */
class DaoMaster(db: Database) : AbstractDaoMaster(db, SCHEMA_VERSION) {
    constructor(db: SQLiteDatabase) : this(StandardDatabase(db))

    override fun newSession() = DaoSession(db)

    override fun newSession(type: IdentityScopeType) = DaoSession(db)

    open class OpenHelper(context: Context, name: String, factory: SQLiteDatabase.CursorFactory?) :
        DatabaseOpenHelper(context, name, factory, SCHEMA_VERSION)

    /** For development builds: an upgrade builds the schema anew. */
    class DevOpenHelper(context: Context, name: String, factory: SQLiteDatabase.CursorFactory?) : OpenHelper(context, name, factory) {
        override fun onUpgrade(db: Database, oldVersion: Int, newVersion: Int) = onCreate(db)
    }

    companion object {
        const val SCHEMA_VERSION = 1
    }
}

class DaoSession(db: Database) : AbstractDaoSession(db)

/** The TypeO builds' database ("oes.db"): an upgrade keeps its data. */
class OesOpenHelper(context: Context, name: String, factory: SQLiteDatabase.CursorFactory?) : DaoMaster.OpenHelper(context, name, factory)
