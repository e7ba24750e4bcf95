// Stand-in for the llc.ufwa library (not served by any registry): thrown by WebUtil when the server
// answers HTTP 401, written from this project's callers. It is checked and not an IOException,
// because the callers catch it after IOException.
package llc.ufwa.exception;

public class FourOhOneException extends Exception {

	private static final long serialVersionUID = 1L;

	public FourOhOneException(String message) {
		super(message);
	}

}
