/*
 * Names the four collection kinds formed by combining ordered and unique, and converts between
 * them, lowercase keys and flag pairs.
 */
package xj.model.uml;

/**
 * CollectionType represents the type of a collection.
 */
public enum CollectionType {

	Set,		//unordered and unique collection
	Bag, 		//unordered and doubling collection
	List, 		//ordered and doubling collection
	OrderedSet; //ordered and unique collection

	public static String toString(CollectionType type) {
		if (type != null) {
			switch (type) {
			case Set:
				return "set";
			case Bag:
				return "bag";
			case List:
				return "list";
			case OrderedSet:
				// OrderedSet is written as ordered, the key toCollectionType reads back, so each
				// kind survives a round trip.
				return "ordered";
			}
		}
		return null;
	}

	public static CollectionType toCollectionType(String value) {
		if (value != null) {
			if ("set".equals(value)) {
				return CollectionType.Set;
			} else if ("bag".equals(value)) {
				return CollectionType.Bag;
			} else if ("ordered".equals(value)) {
				return CollectionType.OrderedSet;
			} else if ("list".equals(value)) {
				return CollectionType.List;
			} else {
				// Any unrecognized non-null key falls back to Set, while null gives null.
				return CollectionType.Set;
			}
		} else {
			return null;
		}
	}

	/**
	 * For example, ordered true and unique false gives List.
	 */
	public static CollectionType toCollectionType(boolean ordered, boolean unique) {
		if (unique) {
			return (ordered ? CollectionType.OrderedSet : CollectionType.Set);
		} else {
			return (ordered ? CollectionType.List : CollectionType.Bag); 
		}
	}

	public static boolean isOrdered(CollectionType type) {
		if (type != null) {
			switch (type) {
			case Set:
			case Bag:
				return false;

			case List:
			case OrderedSet:
				return true;
			}
		}
		return false;
	}

	public static boolean isUnique(CollectionType type) {
		if (type != null) {
			switch (type) {
			case Set:
			case OrderedSet:
				return true;

			case Bag:
			case List:
				return false;
			}
		}
		// For null, isUnique gives true and isOrdered false, so a missing type behaves like Set.
		return true;
	}
}
