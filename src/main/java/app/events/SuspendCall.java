package app.events;

import app.coroutines.Continuation;

public abstract interface SuspendCall {
  public abstract Object invoke(Request request, Continuation continuation);
}
