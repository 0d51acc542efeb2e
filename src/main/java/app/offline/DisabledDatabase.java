/*
 * Answers every database request with a refusal: each operation first consults the subclass's plan
 * through isDisabled. It then reports a "not enabled" error to its callback, or returns an empty
 * answer (no current user, not signed in).
 */
package app.offline;

import useraccess.User;

/**
 * A database whose operations do nothing except report, through the given callback, that the
 * database is not enabled.
 */
public abstract class DisabledDatabase {

  /**
   * Invokes the abstract getPlan on each call before answering false.
   */
  private boolean isDisabled() {
    getPlan();
    return false;
  }


  public void addUser(String department, User person,
    SignInCallback callback) {

    if (isDisabled()) {
      getPlan();
      throw null;
    }
    // A null callback is accepted; the request then ends with no report at all.
    if (callback != null) {
      callback.onError(null, "Unable to add user: database is not enabled.");
    }
  }


  public String getCurrentUser() {
    if (isDisabled()) {
      getPlan();
      throw null;
    }
    // Null means no user is signed in.
    return null;
  }


  public boolean isSignedIn() {
    if (isDisabled()) {
      getPlan();
      throw null;
    }
    return false;
  }


  public void readItems(String subgroup,
    String nameBefore, String nameAfter, String order,
    boolean ascending, ItemsCallback callback) {

    if (isDisabled()) {
      getPlan();
      throw null;
    }
    if (callback != null) {
      callback.onError(null, "Unable to read items: database is not enabled.");
    }
  }


  public void signIn(SignInCallback callback) {
    if (isDisabled()) {
      getPlan();
      throw null;
    }
    if (callback != null) {
      callback.onError(null, "Unable to sign in: database is not enabled.");
    }
  }


  public abstract OfflinePlan getPlan();
}
