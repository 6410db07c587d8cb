package app.download.file;

/**
 * Turns a download url into the name of its file.
 */
public interface FileNameGenerator {
    String generate(String url);
}
