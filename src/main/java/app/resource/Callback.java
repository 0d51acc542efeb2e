/*
 * Callback pair that `Entry.run` invokes for one entry, with its context.
 */
package app.resource;

import java.io.IOException;

	public interface Callback {
		abstract public Outcome onSuccess( Object entry, CallbackContext context ) throws IOException;
        abstract public Outcome onError( Object entry, CallbackContext context, IOException e );
	}
