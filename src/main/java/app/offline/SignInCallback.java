package app.offline;

/**
 * This is implemented by objects that need to be called back when adding a user or signing in
 * to the offline database fails.
 */
public interface SignInCallback {

  void onError(String stepName, String errorCode);
}
