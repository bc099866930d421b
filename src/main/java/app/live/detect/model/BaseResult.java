package app.live.detect.model;

/**
 * Base of a parsed service reply.
 */
public abstract class BaseResult {
}
