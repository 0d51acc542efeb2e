package app.book;

import app.resource.Context2;

public final class PlaceholderEntry implements Context2
{
}
