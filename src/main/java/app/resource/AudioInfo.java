package app.resource;

/** Audio information that AppSettings holds. */
public class AudioInfo {
}
