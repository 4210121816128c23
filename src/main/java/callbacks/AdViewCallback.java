package callbacks;

/**
 * Something that holds an ad or a view and is released with destroy().
 */
public interface AdViewCallback
{
	/**
	 * Frees whatever the implementation holds.
	 */
	void destroy();
}
