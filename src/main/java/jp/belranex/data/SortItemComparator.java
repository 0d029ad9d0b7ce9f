package jp.belranex.data;

import java.util.Comparator;

/**
 * Draw order of a RenderList's sprite array: the highest z-order first (backgrounds 9999), equal
 * z-orders by entity ID (older first), empty slots last.
 */
public class SortItemComparator implements Comparator<Object> {
	final RenderList owner;

	public SortItemComparator(RenderList owner) {
		this.owner = owner;
	}

	@Override
	public int compare(Object a, Object b) {
		if (null == a || null == b) {
			// Nulls sort after sprites and equal to each other: a null a against a sprite gives 1
			// - 0 = 1.
			return (null == a ? 1 : 0) - (null == b ? 1 : 0);
		}
		Sprite sa = (Sprite) a;
		Sprite sb = (Sprite) b;
		if (sa.getZOrder() != sb.getZOrder()) {
			return sa.getZOrder() > sb.getZOrder() ? -1 : 1;
		}
		// A sprite that is not an Entity counts as ID 0.
		int ia = (sa instanceof Entity) ? ((Entity) sa).getEntityId() : 0;
		int ib = (sb instanceof Entity) ? ((Entity) sb).getEntityId() : 0;
		return ia < ib ? -1 : (ia == ib ? 0 : 1);
	}
}
