/*
 * Holds an array of CardList entries, null until set. The setter stores the array reference itself
 * and the getter returns it.
 */
package com.dravibex.gamesdk.network.entities;

public class CardListResult {
	private CardList[] cards;

	public CardListResult() {
		cards = null;
	}

	public CardList[] getCards() {
		return cards;
	}

	public void setCards(CardList[] cards) {
		this.cards = cards;
	}

	@Override
	public String toString() {
		StringBuffer contents = new StringBuffer();
		contents.append(getClass().getName() + " contents: ");
		contents.append(super.toString());
		contents.append("\ncards: [");
		// Appending the array prints its type-and-hash text, not the cards in it.
		contents.append(cards);
		contents.append("]");
		return contents.toString();
	}

}
