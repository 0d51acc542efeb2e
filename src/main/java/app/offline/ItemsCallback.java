package app.offline;

/**
 * This is implemented by objects that need to be called back when a request to read items
 * from the offline database fails.
 */
public interface ItemsCallback {

  void onError(String stepName, String errorCode);
}
