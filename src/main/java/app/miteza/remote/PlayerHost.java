package app.miteza.remote;

/**
 * What owns the decoder threads: the player service, whose client and handler they use.
 */
public interface PlayerHost {
}
