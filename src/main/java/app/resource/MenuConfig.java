package app.resource;

/** Menu configuration that AppSettings holds. */
public class MenuConfig {
}
