package ir.aldano.where.lib;

/**
 * Decides what a touched marker's key does, handing it on to a FilterContext.
 */
public interface MarkerFilter {
	boolean handleTouch(FilterContext ctx, String key);
}
