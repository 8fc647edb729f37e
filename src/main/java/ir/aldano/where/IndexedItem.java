/*
 * Item that sets the inherited type field to 1 and carries an integer index in value. toString
 * shows the index in parentheses, so index 5 prints "(5)".
 */
package ir.aldano.where;

/**
 * Placing Items to Index them and  Find their Type
 */

final class IndexedItem extends Item {

        public int value;

        public IndexedItem(int index) {
            super();
            type = 1;
            value = index;
        }

        @Override
        public final String toString() {
            return "(" + value + ")";
        }
    }
