/*
 * Empty abstract base type in this UI package; it declares no members.
 */
package app.ui;

public abstract class BaseComponent {

}
