package unnamed;

/**
 * The culture names of the languages the app is translated into.
 */
public class Locales {

    public static final String[] SUPPORTED = {"en-US", "es-ES", "fr-FR", "de-DE"};
}
