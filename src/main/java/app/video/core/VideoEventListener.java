package app.video.core;

/**
 * The type VideoManager keeps its listener as. Every event is delivered through
 * {@link VideoEventHandler}, which the listener is cast to.
 */
public interface VideoEventListener {
}
