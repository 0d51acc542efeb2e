/*
 * Empty final type that implements CallbackContext and adds no members.
 */
package app.book;

import app.resource.CallbackContext;

public final class PlaceholderEntry implements CallbackContext
{
}
