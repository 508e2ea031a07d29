/*
 * Pairs a row kind with an optional cycle entry, and the one-argument constructor leaves the entry
 * null.
 */
package app.cycle.ui;

import app.cycle.ui.CycleCalculator.CycleEntry;

public class ItemWrapper {

	public enum ItemKind {ONE_ITEM, TWO_ITEM}

	public CycleEntry details;
	public ItemKind type;

	public ItemWrapper(ItemKind type) {
			this.type = type;
	}
	public ItemWrapper(CycleEntry details, ItemKind type) {
		this.type = type;
		this.details = details;
	}

	public CycleEntry getDetails() {
		return details;
	}

	public ItemKind getType() {
		return type;
	}



}
