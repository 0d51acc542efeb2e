package app.resource;

public interface Context2 {
}
