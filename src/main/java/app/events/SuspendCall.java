/*
 * Suspending handler: takes a Request and a Continuation, returns an Object.
 */
package app.events;

import kotlin.coroutines.Continuation;

public abstract interface SuspendCall {
  public abstract Object invoke(Request request, Continuation continuation);
}
