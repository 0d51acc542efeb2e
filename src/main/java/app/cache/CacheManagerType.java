package app.cache;

/** The cache manager that AppSettings holds. */
public class CacheManagerType {
}
