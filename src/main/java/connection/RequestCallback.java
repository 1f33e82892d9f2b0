/*
 * Receives the outcome of a login: either the token and staff id, or an error text.
 */
package connection;

public interface RequestCallback {
	public void onSuccess(String token,String staffId);
	public void onFailed(String errorMessage);
}
