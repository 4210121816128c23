package elsaren.global.ads;

/**
 * Abstract type with no members.
 */
public abstract class AdSettings {
}
