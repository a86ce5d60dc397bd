// Stand-in for the AMPS/ASNP common library's IBaseDatabaseModel: the base of a model stored as a
// database row (its fields carry @DataBaseNode).
package xyz.calretra.common.v2.persistent.db;

public abstract class IBaseDatabaseModel {
}
