package ir.aldano.where;

/**
 * Base of the typed items; subclasses set their type.
 */
class Item {
    int type;
}
