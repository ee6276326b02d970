/**
 * The running game: the party (hero -> level) and its gold.
 */
final class Session {
    /**
     * Keyed by hero; Play.hero looks up a hero's level here.
     */
    NodeList entries;
    int gold;
}
