package ir.aldano.where.lib;

/**
 * Receives the key of a marker that a touch has picked.
 */
public interface FilterContext {
	void search(String key);
}
