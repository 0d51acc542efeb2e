package app.coroutines;

public abstract interface Continuation {
  public abstract CoroutineContext getContext();
  
  public abstract void resumeWith(Object result);
}
