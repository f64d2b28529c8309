/*
 * Two database kinds; DatabaseHolder's static field starts at DB.
 */
package unnamed;

public enum DatabaseKind {
    DB,
    ADMIN;
}
