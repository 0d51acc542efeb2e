package app.resource;

import java.io.IOException;

	public interface Callback {
		abstract public Outcome onSuccess( Object entry, Context2 context ) throws IOException;
        abstract public Outcome onError( Object entry, Context2 context, IOException e );
	}
