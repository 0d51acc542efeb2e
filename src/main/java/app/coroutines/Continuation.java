package app.coroutines;

import kotlin.coroutines.CoroutineContext;

public abstract interface Continuation {
  public abstract CoroutineContext getContext();
  
  public abstract void resumeWith(Object result);
}
